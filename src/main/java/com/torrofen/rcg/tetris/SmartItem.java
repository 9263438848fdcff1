/*
 * Declares an empty class with no fields or methods.
 */
package com.torrofen.rcg.tetris;

public class SmartItem {
}
