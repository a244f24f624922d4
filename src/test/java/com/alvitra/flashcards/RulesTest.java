/*
 * Tests the quiz model directly, without screens. capitals loads built-in set 4, resets it and
 * puts it in forward order. answer records one answer, moves on, and reports how far ahead the
 * card was queued again. The tests cover the repeat gaps at each step, scoring only when moving
 * past the furthest card, subsets and directions chosen through globals.startquiz, and what load
 * returns for the built-in sets and for a zip with no quiz.
 */
package com.alvitra.flashcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the cards rest on: scoring and rescheduling, subsets and directions, reading packages. */
public class RulesTest extends Screens {

	static quiz capitals() {
		quiz q = buildquiz.load(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.builtin4));
		q.reset(false);
		q.forward();
		return q;
	}

	/** Answers the current card right or wrong and moves on; returns where it was put back, or -1. */
	static int answer(quiz q, boolean right, boolean repeat) {
		card c = q.curcard;
		int at = q.cursor;
		q.setcorrect(right);
		q.nextcard(repeat);
		// The search starts just after the old cursor, so the card's own current place is not
		// found. For example, if it is queued again at at+3, indexOf returns 2 and answer returns
		// 3.
		int back = q.sequence.subList(at + 1, q.sequence.size()).indexOf(c);
		return back < 0 ? -1 : back + 1;
	}

	@Test
	public void missesAreRecordedAndRequeuedRightAnswersRetire() {
		// The test repeats 20 times because the first gap is random, anywhere from 8 to 11.
		for (int run = 0; run < 20; run++) {
			quiz q = capitals();
			card first = q.curcard;
			int gap = answer(q, false, true);
			assertTrue("gap " + gap, gap >= 8 && gap <= 11);
			assertEquals(Arrays.asList(first), q.missedcards);
			assertEquals(-1, answer(q, true, true));
			assertEquals(11, q.sequence.size());

			// Setting repeatstep and corrects by hand jumps to later stages. A miss at step 2
			// comes back after 2 cards, a right answer at step 3 with one correct comes back after
			// 5 to 7, and with two corrects it retires. Over the five answers that makes 3 right
			// and 2 wrong.
			q.curcard.repeatstep = 2;
			assertEquals(2, answer(q, false, true));
			q.curcard.repeatstep = 3;
			q.curcard.corrects = 1;
			gap = answer(q, true, true);
			assertTrue("gap " + gap, gap >= 5 && gap <= 7);
			q.curcard.repeatstep = 3;
			q.curcard.corrects = 2;
			assertEquals(-1, answer(q, true, true));
			assertEquals(3, q.rightscore);
			assertEquals(2, q.wrongscore);
		}
	}

	@Test
	public void noRepeatRecordsButDoesNotRequeue() {
		quiz q = capitals();
		assertEquals(-1, answer(q, false, false));
		assertEquals(1, q.missedcards.size());
		assertEquals(10, q.sequence.size());
	}

	@Test
	public void onlyMovingPastTheFurthestCardScores() {
		quiz q = capitals();
		answer(q, true, true);
		// A wrong answer on a card already passed is not scored, and nextcard returns the cursor
		// to 1.
		q.prevcard();
		q.setcorrect(false);
		q.nextcard(true);
		assertEquals(1, q.rightscore);
		assertEquals(0, q.wrongscore);
		assertEquals(1, q.cursor);
	}

	static List<String> fronts(quiz q) {
		List<String> fronts = new ArrayList<>();
		for (card c : q.sequence)
			fronts.add(c.leftn.string);
		return fronts;
	}

	@Test
	public void subsetsAndDirectionsPickAndOrderTheCards() {
		quiz q = capitals();
		// Subset 1 with direction 1 gives these five in this order. Subset 2 with direction 2
		// gives the other five and makes the first of them current. Subset 0 gives all ten in an
		// order that is sorted before checking.
		globals.subset = 1;
		globals.direction = 1;
		globals.startquiz(q, false, false);
		assertEquals("[France, Canada, Brazil, India, Peru]", fronts(q).toString());
		globals.subset = 2;
		globals.direction = 2;
		globals.startquiz(q, false, false);
		assertEquals("[Norway, Kenya, Egypt, Australia, Japan]", fronts(q).toString());
		assertEquals("Norway", q.curcard.leftn.string);
		globals.subset = 0;
		globals.direction = 0;
		globals.startquiz(q, false, false);
		List<String> all = fronts(q);
		all.sort(null);
		assertEquals("[Australia, Brazil, Canada, Egypt, France, India, Japan, Kenya, Norway, Peru]", all.toString());
		q.setcorrect(false);
		q.nextcard(false);
		globals.subset = 1;
		// After one miss, startquiz with null and a true last argument starts a quiz of the missed
		// card alone and clears missedcards.
		globals.startquiz(null, false, true);
		assertEquals(1, q.sequence.size());
		assertEquals(0, q.missedcards.size());
	}

	@Test
	public void packagesGiveQuestionsFactsOrNull() throws Exception {
		quiz q = capitals();
		assertEquals("Capital of France", q.cards[0].question);
		assertEquals("Paris", q.cards[0].right());
		assertEquals("Capital on the Seine: Paris", q.cards[0].facts[0].string);
		assertEquals(0, q.cards[1].facts.length);
		quiz flags = buildquiz.load(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.builtin2));
		// Flag cards have no question text, only a dimension. Card 12 of the succession set joins
		// its two right answers with a comma.
		assertNull(flags.cards[0].question);
		assertEquals("Flag", flags.cards[0].dim);
		assertEquals(0, flags.missingfilenames.length);
		quiz presidents = buildquiz.load(RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.builtin3));
		assertEquals("George Washington was the 1st president", presidents.cards[0].facts[0].string);
		assertEquals("John Tyler, Millard Fillmore", presidents.cards[12].right());
		byte[] notquiz = java.nio.file.Files.readAllBytes(pack("n.zip", "title.txt", "No quiz").toPath());
		// A zip with a title but no quiz.json loads as null.
		assertNull(buildquiz.load(new ByteArrayInputStream(notquiz)));
	}
}
