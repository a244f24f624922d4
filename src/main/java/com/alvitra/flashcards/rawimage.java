/*
 * Holds the given byte array by reference, without copying it.
 */
package com.alvitra.flashcards;

public class rawimage {
	public byte[] data;
	rawimage(byte[] in) {
		data = in;
	}
}
