/*
 * Starts Main as the launcher does and checks its five buttons, the licence notice that shows
 * until accepted, and the About dialog with its clickable link. It also checks the first button,
 * which reopens the last quiz. CAPITALS is a one-card package that DownloadTest also uses.
 */
package com.alvitra.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.Spanned;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen: start, About and the last quiz. */
public class MainTest extends Screens {
	static final String CAPITALS = "{\"title\": \"My Capitals\", \"strings\": [\"Peru\", \"Capital of $1\", \"Lima\"],"
			+ " \"facts\": [[0, 1, 2]], \"cards\": [{\"f\": 0, \"w\": [2]}]}";

	@Test
	public void startShowsFiveButtonsAndTheNoticeUntilOk() {
		start();
		ActivityController<Main> main = this.main;
		String[] labels = { "Atomic Symbols", "Library", "Download by code", "Options", "About" };
		int[] ids = { R.id.button_demo, R.id.button_library, R.id.button_httpcode, R.id.button_options, R.id.button_about };
		for (int i = 0; i < ids.length; i++)
			assertEquals(labels[i], text(main.get(), ids[i]));
		AlertDialog notice = dialog();
		assertEquals("Licence", shadowOf(notice).getTitle());
		// Dismissing the notice without OK brings a new notice back on resume.
		notice.dismiss();
		main.pause().resume();
		assertNotSame(notice, dialog());
		assertTrue(dialog().isShowing());
		ok(dialog());
		AlertDialog accepted = dialog();
		((Globalcontainer) RuntimeEnvironment.getApplication()).globals = new Globals();
		start();
		assertSame(accepted, dialog());
	}

	@Test
	public void aboutShowsTheNoticeWithItsLink() {
		Main main = start();
		click(main, R.id.button_about);
		assertTrue(dialog().isShowing());
		TextView message = (TextView) dialog().findViewById(android.R.id.message);
		assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
		URLSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), URLSpan.class);
		assertEquals("http://www.gnu.org/licenses/", links[0].getURL());
	}

	@Test
	public void lastQuizButtonOpensTheLastQuizOrSaysItCannot() throws Exception {
		Main main = start();
		// The first button starts the built-in Atomic Symbols through Pause. Once a package has
		// been opened, the button is labelled with that quiz's title instead.
		click(main, R.id.button_demo);
		FlashCards fc = next(next(main, Pause.class), FlashCards.class);
		assertTrue(text(fc, R.id.mainview).startsWith("Symbol of "));
		Library lib = library();
		pack("x/capitals_flashcards.zip", "title.txt", "Capitals", "quiz.json", CAPITALS);
		click(lib, R.id.button_scan);
		idle(100);
		open(lib, "Capitals");
		main = start();
		assertEquals("My Capitals", text(main, R.id.button_demo));
		click(main, R.id.button_demo);
		fc = next(next(main, Pause.class), FlashCards.class);
		assertEquals("Capital of Peru", text(fc, R.id.mainview));
		// The package is rewritten without quiz.json, so loading the last quiz fails and the
		// button's label reports the error.
		pack("x/capitals_flashcards.zip", "title.txt", "Capitals");
		main = start();
		click(main, R.id.button_demo);
		assertEquals("Error loading the quiz", text(main, R.id.button_demo));
	}
}
