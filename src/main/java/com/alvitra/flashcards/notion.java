package com.alvitra.flashcards;

/**
 * A piece of card content: text, an optional image and an optional hint image.
 */
public class notion {
	public String string;
	public rawimage bitmap;
	public rawimage hint; // this is a hack to make a translucent image section
							// with the main view info and hint information

	public String tostring() {
		// string must not be null; an image-only notion reads as "[Image]".
		if (!string.equals(""))
			return string;
		else if (bitmap != null)
			return "[Image]";
		else
			return "";
	}

	notion(String text, rawimage image) {
		string = text;
		bitmap = image;
	}

	notion() {
		string = "";
		bitmap = null;
		hint = null;
	}

}
