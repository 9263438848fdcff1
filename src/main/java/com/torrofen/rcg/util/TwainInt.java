package com.torrofen.rcg.util;

/**
 * Holds a mutable pair of public int values, x and y.
 */
public class TwainInt{
	public int x;
	public int y;
	public TwainInt(int x, int y){
		this.x = x;
		this.y = y;
	}
}
