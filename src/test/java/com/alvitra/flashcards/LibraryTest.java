/*
 * Writes zip packages to the emulated external storage with pack, opens the Library from Main, and
 * checks its list after a scan. Built-in sets come first, starred, followed by the packages found,
 * listed by title. Each title row in fileholder is followed by one other child, so titles reads
 * every second child. The tests cover opening a set, error dialogs for missing images or
 * unreadable JSON, which files a scan accepts, deleting with a long press, and the help dialog.
 */
package com.alvitra.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The Library: list and open, scan, delete and help. */
public class LibraryTest extends Screens {
	/**
	 * The second string names two images, b.png and h.png, so a package that leaves them out
	 * reports both as missing.
	 */
	static final String QUIZ = "{\"title\": \"Tiny\", \"strings\": [\"a\", {\"s\": \"b\", \"i\": \"b.png\", \"h\": \"h.png\"}, \"$1?\"],"
			+ " \"facts\": [[0, 2, 1]], \"cards\": [{\"f\": 0, \"w\": [0]}]}";

	static List<String> titles(Library lib) {
		List<String> titles = new ArrayList<>();
		LinearLayout holder = (LinearLayout) lib.findViewById(R.id.fileholder);
		for (int i = 0; i < holder.getChildCount(); i += 2)
			titles.add(((TextView) holder.getChildAt(i)).getText().toString());
		return titles;
	}

	@Test
	public void listsTheSetsByTitleAndOpensOne() throws Exception {
		// The title's leading space and trailing newline are trimmed, so it is listed as Alpha.
		pack("cards/a_flashcards.zip", "title.txt", " Alpha\n", "quiz.json", QUIZ, "b.png", "x", "h.png", "x");
		Library lib = library();
		click(lib, R.id.button_scan);
		idle(100);
		assertEquals("[* Atomic Symbols, * Flags of Europe, * US Presidential Succession, * World Capitals, Alpha]",
				titles(lib).toString());
		FlashCards fc = open(lib, "* Flags of Europe");
		assertEquals("Flags of Europe", globals.quiz.title);
		assertNotNull(fc.findViewById(R.id.frontlayout));
	}

	@Test
	public void aPackageWithMissingImagesOrBadDataGivesAnError() throws Exception {
		pack("m_flashcards.zip", "title.txt", "Missing", "quiz.json", QUIZ);
		pack("u_flashcards.zip", "title.txt", "Unreadable", "quiz.json", "{\"title\": ");
		Library lib = library();
		click(lib, R.id.button_scan);
		idle(100);
		child(lib, R.id.fileholder, "Missing").performClick();
		assertEquals("Error", shadowOf(dialog()).getTitle());
		// The error message ends with the missing image names, one per line.
		assertTrue(shadowOf(dialog()).getMessage().toString().endsWith("\n\nb.png\nh.png"));
		child(lib, R.id.fileholder, "Unreadable").performClick();
		assertEquals("Error parsing data", shadowOf(dialog()).getMessage());
		assertNull(shadowOf(lib).getNextStartedActivity());
	}

	@Test
	public void scanFindsPackagesWithATitleAndRemembersThem() throws Exception {
		// Only the first package is listed: the second has no title.txt, and the other two lack
		// the _flashcards.zip name ending. It is still found two folders deep.
		pack("a/b/deep_flashcards.zip", "title.txt", "Deep", "quiz.json", QUIZ);
		pack("c/notitle_flashcards.zip", "quiz.json", QUIZ);
		pack("d/other.zip", "title.txt", "Other", "quiz.json", QUIZ);
		pack("e/flashcards.txt", "title.txt", "Text", "quiz.json", QUIZ);
		Library lib = library();
		click(lib, R.id.button_scan);
		// A wait dialog shows during the scan and is gone once the looper has run.
		assertEquals("Please wait", shadowOf(dialog()).getTitle());
		idle(100);
		assertFalse(dialog().isShowing());
		assertEquals("[* Atomic Symbols, * Flags of Europe, * US Presidential Succession, * World Capitals, Deep]",
				titles(lib).toString());
		// A newly opened Library still lists Deep without another scan.
		assertEquals("Deep", titles(library()).get(4));
	}

	@Test
	public void longPressDeletesAPackageButNotABuiltIn() throws Exception {
		File f = pack("x/del_flashcards.zip", "title.txt", "Doomed", "quiz.json", QUIZ);
		Library lib = library();
		click(lib, R.id.button_scan);
		idle(100);
		// Built-in sets refuse deletion. For a package, OK deletes the file at once, and the row
		// disappears after the looper runs, leaving the four built-ins.
		child(lib, R.id.fileholder, "* World Capitals").performLongClick();
		assertEquals("Built-in card sets cannot be deleted.", shadowOf(dialog()).getMessage());
		child(lib, R.id.fileholder, "Doomed").performLongClick();
		assertEquals("Delete this package?", shadowOf(dialog()).getTitle());
		ok(dialog());
		assertFalse(f.exists());
		idle(100);
		assertNull(child(lib, R.id.fileholder, "Doomed"));
		assertEquals(4, titles(lib).size());
	}

	@Test
	public void helpExplainsHowToAddPackages() {
		Library lib = library();
		click(lib, R.id.button_addhelp);
		assertEquals("Adding card packages", shadowOf(dialog()).getTitle());
		assertTrue(shadowOf(dialog()).getMessage().toString().contains("flashcards.zip"));
	}
}
