/*
 * Small stream, file and string helpers.
 */
package com.alvitra.flashcards;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class datautils {
	/**
	 * An empty array gives ""; one element is returned with no separator.
	 */
	public static String stringjoin(String[] array, String separator) {
		int nn = array.length;
		if (nn == 0)
			return "";
		StringBuilder s = new StringBuilder();
		s.append(array[0]);
		for (int i = 1; i < nn; i++) {
			s.append(separator);
			s.append(array[i]);
		}
		return s.toString();
	}

	/**
	 * Decodes with the platform default charset; gives null when reading failed.
	 */
	public static String slurpstream(InputStream is) {
		byte bytes[] = slurpstream2(is);
		if (bytes == null)
			return null;
		else 
			return new String(bytes);
	}

	/**
	 * Reads to the end of the stream in 4 KB chunks and leaves it open; an IOException gives null.
	 */
	public static byte[] slurpstream2(InputStream is) {
		int nn;
		byte buf[] = new byte[4096];
		ByteArrayOutputStream bb = new ByteArrayOutputStream();
		byte[] bytes;
		try {
			while ((nn = is.read(buf, 0, buf.length)) >= 0)
				bb.write(buf, 0, nn);
			bytes = bb.toByteArray();
		} catch (IOException io) {
			return null;
		}
		return bytes;
	}

	/**
	 * Gives null when the file cannot be opened.
	 */
	public static InputStream openfile(String fn) {
		InputStream is = null;
		try {
			is = new FileInputStream(fn);
		} catch (FileNotFoundException f) {
			;
		}
		return is;
	}

}
