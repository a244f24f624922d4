/*
 * Opens Options from Main and checks the eight default radio choices. It then clicks eight other
 * choices, confirms a fresh Globals reads them back, and checks they are still selected when
 * Options reopens. A five-card package then shows their effects on the card screen. Options opened
 * from the card menu or from Pause shows eight checked again.
 */
package com.alvitra.flashcards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Options: every choice is saved at once, shown when reopened, and takes effect. */
public class OptionsTest extends Screens {
	static final int[] DEFAULTS = { R.id.simple_options, R.id.all_options, R.id.random_options, R.id.blue_options,
			R.id.animate_options, R.id.showbuiltins_options, R.id.vibrate_options, R.id.facts_options };
	static final int[] CHOSEN = { R.id.norepeat_options, R.id.cards2of2_options, R.id.reverse_options,
			R.id.redonblack_options, R.id.noanimate_options, R.id.noshowbuiltins_options, R.id.novibrate_options,
			R.id.nofacts_options };

	/**
	 * Counts every checked button in Options.allids, so a stray second selection would push the
	 * count above eight.
	 */
	static int checked(Options o) {
		int n = 0;
		for (int id : Options.allids)
			n += ((RadioButton) o.findViewById(id)).isChecked() ? 1 : 0;
		return n;
	}

	@Test
	public void choicesAreSavedShownAgainAndTakeEffect() throws Exception {
		Main main = start();
		Options o = next(click(main, R.id.button_options), Options.class);
		for (int id : DEFAULTS)
			assertEquals(true, ((RadioButton) o.findViewById(id)).isChecked());
		assertEquals(8, checked(o));
		for (int id : CHOSEN)
			o.findViewById(id).performClick();
		Globals saved = new Globals();
		saved.init(o);
		// The fresh Globals reads what was stored: uimode 1 and a red foreground colour.
		assertEquals(1, saved.uimode);
		assertEquals(saved.red, saved.fgcolor);
		o = next(click(main, R.id.button_options), Options.class);
		for (int id : CHOSEN)
			assertEquals(true, ((RadioButton) o.findViewById(id)).isChecked());
		assertEquals(8, checked(o));

		pack("p/n_flashcards.zip", "title.txt", "Numbers", "quiz.json", "{\"title\": \"Numbers\", \"strings\": [\"one\","
				+ " \"two\", \"three\", \"four\", \"five\", \"Number\"], \"facts\": [[0, 5, 0], [1, 5, 1], [2, 5, 2], [3, 5, 3],"
				+ " [4, 5, 4]], \"cards\": [{\"f\": 0, \"w\": [1]}, {\"f\": 1, \"w\": [2]}, {\"f\": 2, \"w\": [3]},"
				+ " {\"f\": 3, \"w\": [4], \"x\": [0, 1]}, {\"f\": 4, \"w\": [0]}]}");
		Library lib = library();
		click(lib, R.id.button_scan);
		idle(100);
		// With built-ins hidden, the only row left is the package.
		assertEquals(1, ((LinearLayout) lib.findViewById(R.id.fileholder)).getChildCount());
		FlashCards fc = open(lib, "Numbers");
		// Under the chosen options the first front is four, drawn in red with no animation.
		assertEquals("four", text(fc, R.id.mainview));
		assertEquals(globals.red, ((android.widget.TextView) fc.findViewById(R.id.mainview)).getCurrentTextColor());
		assertEquals(null, fc.findViewById(R.id.frontlayout).getAnimation());
		touch(fc.findViewById(R.id.frontlayout), 10, 10);
		child(fc, R.id.buttonholder, "five").performClick();
		Vibrator vibe = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// With vibration off, a wrong pick vibrates for 0 ms. The right pick then moves on to two,
		// and with facts off the back lists none.
		assertEquals(0, shadowOf(vibe).getMilliseconds());
		child(fc, R.id.buttonholder, "four").performClick();
		assertEquals("two", text(fc, R.id.mainview));
		touch(fc.findViewById(R.id.frontlayout), 10, 310);
		assertEquals(0, ((LinearLayout) fc.findViewById(R.id.facts_back)).getChildCount());

		shadowOf(fc).clickMenuItem(R.id.options_menu);
		assertEquals(8, checked(next(fc, Options.class)));
		fc.finish();
		click(back(), R.id.button_pauseoptions);
		assertEquals(8, checked(next(pause.get(), Options.class)));
	}
}
