/*
 * Holds a stone array together with a grid position and a size.
 */
package com.torrofen.rcg.tetris;

public class Item {
	TetrisStone[] stones;
	public int x;
	public int y;
	public int size;
}
