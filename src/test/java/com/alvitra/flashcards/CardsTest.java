/*
 * Drives the card screen the way a user does, through the shared helpers in Screens. Each test
 * picks options, opens a built-in set, then taps, flings and presses buttons, and checks the texts
 * shown along with the score and queue kept in the shared globals quiz. The countdown tests move
 * the main looper's clock forward with idle instead of waiting. The Pause tests finish the card
 * screen and resume the Pause controller that open stored, so Pause reads whatever quiz state the
 * cards left behind. Most assertions rely on World Capitals, under the forward option, showing
 * France first and Japan second.
 */
package com.alvitra.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The cards: front, multiple choice, answer side, repeats, links and the Pause screen. */
public class CardsTest extends Screens {

	/** The given options chosen on the Options screen, then a built-in set opened. */
	FlashCards cards(String title, int... radios) {
		// Options is opened and clicked before the Library, so the chosen radio buttons are
		// already in effect when the set starts.
		Main main = start();
		Options options = next(click(main, R.id.button_options), Options.class);
		for (int id : radios)
			options.findViewById(id).performClick();
		// open stores the Pause controller in the pause field, and back() later resumes it.
		return open(next(click(main, R.id.button_library), Library.class), title);
	}

	/**
	 * Walks depth-first into LinearLayouts only, so TextViews held in any other kind of container
	 * are not collected. Hidden TextViews are skipped. The list passed in is returned, so a call
	 * can end in toString or get.
	 */
	static List<String> texts(View v, List<String> into) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE)
			into.add(((TextView) v).getText().toString());
		if (v instanceof LinearLayout)
			for (int i = 0; i < ((LinearLayout) v).getChildCount(); i++)
				texts(((LinearLayout) v).getChildAt(i), into);
		return into;
	}

	static View front(FlashCards fc) {
		return fc.findViewById(R.id.frontlayout);
	}

	@Test
	public void countdownRevealsTheAnswersAtZero() {
		FlashCards fc = cards("* World Capitals", R.id.forward_options);
		assertEquals("Capital of France", text(fc, R.id.mainview));
		// The first visible value is 19, so 19000 ms of looper time brings it to 0, and one more
		// second turns the card to show its answer.
		assertEquals("19", text(fc, R.id.countdown));
		idle(19000);
		assertEquals("0", text(fc, R.id.countdown));
		idle(1000);
		assertEquals("[Paris]", texts(fc.findViewById(R.id.right_back), new ArrayList<>()).toString());
	}

	@Test
	public void tappingTheCountdownChangesAndSavesIt() {
		FlashCards fc = cards("* World Capitals", R.id.forward_options);
		fc.findViewById(R.id.countdown).performClick();
		for (int id : new int[] { R.id.faster, R.id.slower, R.id.disable })
			assertEquals(View.VISIBLE, fc.findViewById(id).getVisibility());
		// One press of slower takes the default of 20 up to 25.
		click(fc, R.id.slower);
		assertEquals("25", text(fc, R.id.countdown));
		// Six presses of faster go past zero, and the display stops at 0 instead of showing a
		// negative value.
		for (int i = 0; i < 6; i++)
			click(fc, R.id.faster);
		assertEquals("0", text(fc, R.id.countdown));
		click(fc, R.id.disable);
		assertEquals("off", text(fc, R.id.countdown));
		assertEquals(View.VISIBLE, fc.findViewById(R.id.enable).getVisibility());
		// A fresh Globals filled by init reads back the stored setting, which is -1 while the
		// countdown is off. Pressing enable puts 20 back into the live globals.
		Globals saved = new Globals();
		saved.init(fc);
		assertEquals(-1, saved.countdown);
		click(fc, R.id.enable);
		assertEquals(20, globals.countdown);
	}

	@Test
	public void tapAndFlingsTurnTheCard() {
		FlashCards fc = cards("* World Capitals", R.id.forward_options);
		// touch with equal x values is a tap: tapping the front shows the answer side, and tapping
		// the back moves to the next card.
		touch(front(fc), 10, 10);
		assertEquals("[Paris]", texts(fc.findViewById(R.id.right_back), new ArrayList<>()).toString());
		touch(fc.findViewById(R.id.scroll_back), 10, 10);
		assertEquals("Capital of Japan", text(fc, R.id.mainview));
		// A leftward fling from 300 to 0 also turns the card.
		touch(front(fc), 300, 0);
		assertEquals("[Tokyo]", texts(fc.findViewById(R.id.right_back), new ArrayList<>()).toString());
		// The leftward fling on Japan's back moves past it, then the rightward fling on the next
		// front returns to Japan's answer side, which leaves the cursor at index 1.
		touch(fc.findViewById(R.id.scroll_back), 300, 0);
		touch(front(fc), 10, 310);
		assertEquals("Tokyo", texts(fc.findViewById(R.id.right_back), new ArrayList<>()).get(0));
		assertEquals(1, globals.quiz.cursor);
	}

	@Test
	public void multipleChoiceScoresRightAndWrongAnswers() {
		// With norepeat, tapping the front shows four choices. A wrong pick turns red, starts an
		// animation and vibrates for 400 ms. Picking Paris next moves on, with France scored as
		// one wrong.
		FlashCards fc = cards("* World Capitals", R.id.norepeat_options, R.id.forward_options);
		touch(front(fc), 10, 10);
		assertEquals("[Ottawa, Brasília, Nairobi, Paris]", texts(fc.findViewById(R.id.buttonholder), new ArrayList<>()).toString());
		TextView wrong = child(fc, R.id.buttonholder, "Ottawa");
		wrong.performClick();
		assertEquals(Color.RED, wrong.getCurrentTextColor());
		assertNotNull(wrong.getAnimation());
		Vibrator vibe = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(400, shadowOf(vibe).getMilliseconds());
		child(fc, R.id.buttonholder, "Paris").performClick();
		assertEquals("Capital of Japan", text(fc, R.id.mainview));
		assertEquals(1, globals.quiz.wrongscore);
		touch(front(fc), 10, 10);
		// dontknow cuts the choices down to the right answer alone, and choosing it still scores
		// as wrong, so wrongscore becomes 2.
		click(fc, R.id.dontknow);
		assertEquals("[Tokyo]", texts(fc.findViewById(R.id.buttonholder), new ArrayList<>()).toString());
		child(fc, R.id.buttonholder, "Tokyo").performClick();
		assertEquals(2, globals.quiz.wrongscore);
		touch(front(fc), 10, 10);
		// dontcare skips to the next card and counts as right.
		click(fc, R.id.dontcare);
		assertEquals("Capital of Australia", text(fc, R.id.mainview));
		assertEquals(1, globals.quiz.rightscore);
	}

	@Test
	public void severalRightAnswersTurnGreenUntilAllAreFound() {
		// In reverse, a card with two right answers waits for both: the first pick turns green and
		// leaves the choices in place, and the card moves on only after the second.
		FlashCards fc = cards("* US Presidential Succession", R.id.repeat_options, R.id.reverse_options);
		touch(front(fc), 10, 10);
		assertEquals("Took office on a president's death Before 1860", text(fc, R.id.banner));
		TextView tyler = child(fc, R.id.buttonholder, "John Tyler");
		tyler.performClick();
		assertEquals(Color.GREEN, tyler.getCurrentTextColor());
		assertNotNull(fc.findViewById(R.id.buttonholder));
		child(fc, R.id.buttonholder, "Millard Fillmore").performClick();
		assertEquals("Successor of Zachary Taylor", text(fc, R.id.mainview));
	}

	@Test
	public void answerSideShowsFactsAndTheMissedButtonRequeues() {
		FlashCards fc = cards("* World Capitals", R.id.forward_options);
		touch(front(fc), 10, 10);
		// The first turn of France lists no facts. After a tap on the back moves to Japan, the
		// rightward fling returns to France's answer side, and this time the facts are listed.
		assertEquals("[]", texts(fc.findViewById(R.id.facts_back), new ArrayList<>()).toString());
		touch(fc.findViewById(R.id.scroll_back), 10, 10);
		touch(front(fc), 10, 310);
		assertEquals("[Facts about France, Capital on the Seine: Paris, Capital on the Nile: Cairo]",
				texts(fc.findViewById(R.id.facts_back), new ArrayList<>()).toString());
		// missed_back scores the card wrong and queues it again, so the sequence grows from 10 to
		// 11 and France is recorded in missedcards.
		click(fc, R.id.missed_back);
		assertEquals("Capital of Japan", text(fc, R.id.mainview));
		assertEquals(1, globals.quiz.wrongscore);
		assertEquals(0, globals.quiz.rightscore);
		assertEquals(11, globals.quiz.sequence.size());
		assertEquals("France", globals.quiz.missedcards.get(0).leftn.string);
	}

	@Test
	public void repeatStyleBringsAMissedCardBackAndPauseRepeatsMissed() {
		// With repeat, a wrong pick followed by Paris puts France back in the queue. The loop
		// skips cards with dontcare and counts how many come up before France returns, where n
		// counts France itself as 1.
		FlashCards fc = cards("* World Capitals", R.id.repeat_options, R.id.forward_options);
		touch(front(fc), 10, 10);
		child(fc, R.id.buttonholder, "Ottawa").performClick();
		child(fc, R.id.buttonholder, "Paris").performClick();
		int n = 1;
		while (!text(fc, R.id.mainview).equals("Capital of France")) {
			touch(front(fc), 10, 10);
			click(fc, R.id.dontcare);
			n++;
		}
		assertTrue("came back after " + n, n >= 8 && n <= 11);
		// After finishing, Pause offers to repeat the missed cards, and that starts a quiz holding
		// France alone.
		fc.finish();
		Pause p = back();
		assertEquals(View.VISIBLE, p.findViewById(R.id.button_repeatmissed).getVisibility());
		click(p, R.id.button_repeatmissed);
		fc = next(p, FlashCards.class);
		assertEquals("Capital of France", text(fc, R.id.mainview));
		assertEquals(1, globals.quiz.sequence.size());
	}

	@Test
	public void linksListTheCardsTextsAndOpenWikipedia() {
		FlashCards fc = cards("* World Capitals", R.id.forward_options);
		// The links dialog lists the current card's texts. Choosing one starts a VIEW intent whose
		// search query is that text, with spaces encoded as +.
		shadowOf(fc).clickMenuItem(R.id.links_menu);
		assertEquals("[France, Capital of France]", Arrays.toString(shadowOf(dialog()).getItems()));
		shadowOf(dialog()).clickOnItem(1);
		Intent browse = shadowOf(fc).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://en.wikipedia.org/wiki/Special:Search?search=Capital+of+France", browse.getDataString());
		fc = open(library(), "* Flags of Europe");
		// A flags card has no text to link, so the dialog shows a single notice, and choosing it
		// starts nothing.
		fc.onSearchRequested();
		assertEquals("[No links on this display]", Arrays.toString(shadowOf(dialog()).getItems()));
		shadowOf(dialog()).clickOnItem(0);
		assertNull(shadowOf(fc).getNextStartedActivity());
	}

	@Test
	public void pauseShowsTheScoreAndTheMissedCards() {
		FlashCards fc = cards("* World Capitals", R.id.forward_options);
		// Finishing straight after opening shows Pause with the position 1 of 10.
		fc.finish();
		Pause p = back();
		assertEquals("World Capitals 1 of 10", text(p, R.id.title));
		click(p, R.id.button_continue);
		fc = next(p, FlashCards.class);
		touch(front(fc), 10, 10);
		// Missing France makes 11 cards in all. The loop taps front then back until the last card
		// finishes the screen.
		click(fc, R.id.missed_back);
		while (!fc.isFinishing()) {
			touch(front(fc), 10, 10);
			touch(fc.findViewById(R.id.scroll_back), 10, 10);
		}
		p = back();
		// The pattern accepts both second and seconds, because the elapsed time varies from run to
		// run.
		assertTrue(text(p, R.id.title), text(p, R.id.title).matches("World Capitals 11 of 11\nScore: 90% in \\d+ seconds?"));
		assertEquals(100, ((android.widget.ProgressBar) p.findViewById(R.id.progress)).getProgress());
		List<String> wrongs = texts(p.findViewById(R.id.wrongcards), new ArrayList<>());
		assertEquals("[Missed cards, Capital of France: Paris]", wrongs.toString());
		((LinearLayout) p.findViewById(R.id.wrongcards)).getChildAt(1).performClick();
		assertEquals("France", shadowOf(dialog()).getTitle());
		assertEquals("Capital on the Seine: Paris\nCapital on the Nile: Cairo", shadowOf(dialog()).getMessage());
		// The reset-timer button stays hidden while the countdown is on, and restart clears the
		// missed cards.
		assertEquals(View.GONE, p.findViewById(R.id.button_resettimer).getVisibility());
		click(p, R.id.button_restart);
		assertEquals(0, globals.quiz.missedcards.size());
		assertNotNull(next(p, FlashCards.class));
		click(p, R.id.button_pauseoptions);
		assertNotNull(next(p, Options.class));
	}

	@Test
	public void resetTimerShowsOnceTheCountdownIsOff() {
		// Turning the countdown off makes reset timer appear on Pause, and pressing it restores 20
		// and starts the cards again.
		FlashCards fc = cards("* World Capitals", R.id.forward_options);
		fc.findViewById(R.id.countdown).performClick();
		click(fc, R.id.disable);
		fc.finish();
		Pause p = back();
		click(p, R.id.button_resettimer);
		assertEquals(20, globals.countdown);
		assertNotNull(next(p, FlashCards.class));
	}
}
