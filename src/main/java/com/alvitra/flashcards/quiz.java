/*
 * Runs a flashcard session over the cards array. reset or quizinterleave builds the working
 * sequence and must come first, because randomize, reverse and forward then reorder it and call
 * resetvars, which reads the sequence's first card. nextcard scores each card the first time it is
 * reached and, through resequence, may reinsert it further along. stamptime adds up active time
 * across pauses.
 */
package com.alvitra.flashcards;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

public class quiz {

	private static final String DBG = "FlashCards";

	private Random rand = new Random();

	public card[] cards;
	public ArrayList<card> sequence;
	public ArrayList<card> missedcards;

	public String[] missingfilenames;

	public int rightscore;
	public int wrongscore;

	public String title;

	private boolean clockrunning;
	private long lasttime;
	private long storedtime;

	public int cursor;
	public int lastback;
	public card curcard;
	public boolean correct;
	public boolean autostart;

	public int random(int range) { return rand.nextInt(range); }

	public void setcorrect(boolean bool) { correct = bool; }

	/**
	 * Starting records the current time; stopping adds the elapsed nanoseconds only if the clock
	 * was running. The result is whole seconds, so 2.5e9 ns gives 2.
	 */
	public int stamptime(boolean start) {
		long curtime = System.nanoTime();
		if(start) {
			clockrunning = true;
			lasttime = curtime;
		}
		else {
			// we might come back and try to stop it
			if(clockrunning) {
				storedtime += curtime - lasttime;
			}
			clockrunning = false;
		}
		return (int)(storedtime / 1000000000);
	}

	private void resetvars() {
		wrongscore = rightscore = 0;
		storedtime = 0;
		// not resetting clocks. just totals and pause
		clockrunning = false;

		cursor = 0;
		lastback = -1;
		correct = true;
		int len = cards.length;
		for(int i=0; i<len; i++) {
			cards[i].reset();
		}
		// The sequence must not be empty, or get(0) throws.
		curcard = sequence.get(cursor);
	}
	public void randomize() {
		Collections.shuffle(sequence);
		resetvars();
	}
	public void reverse() {
		Collections.reverse(sequence);
		resetvars();
	}
	public void forward() {
		resetvars();
	}
	/**
	 * With repeat and some misses, only the missed cards are replayed; otherwise the whole deck is
	 * used in array order.
	 */
	public void reset(boolean repeat) {
		if(repeat && missedcards.size() != 0) {
			sequence = missedcards;
			missedcards = new ArrayList<card>();
		}
		else {
			sequence = new ArrayList<card>(Arrays.asList(cards));
			missedcards = new ArrayList<card>();
		}
	}
	public void quizinterleave(boolean even) {
		// interleave adds half of the cardset
		sequence = new ArrayList<card>();
		missedcards = new ArrayList<card>();
		int len = cards.length;
		// even picks indexes 0, 2, 4 and so on; odd picks 1, 3, 5 and so on.
		int start = (even) ? 0 : 1;
		for(int i = start; i<len; i+=2) {
			sequence.add(cards[i]);
		}
	}

	public card getcurrent() {
		return sequence.get(cursor);
	}

	public boolean islastcard() {
		if(cursor + 1 >= sequence.size()) {
			return true;
		}
		return false;
	}

	/**
	 * A card with a negative repeatstep that is on exactly one correct returns at once. Otherwise
	 * it goes into missedcards and, with repeat, comes back 8 to 11 places later. A card with a
	 * repeatstep gets 0 to 2 places fewer after a miss, 2 to 4 more after a correct, and is not
	 * requeued at three corrects.
	 */
	private void resequence(card mod, boolean repeat) {
		int scard = cursor;
		if(mod.repeatstep < 0) {
			if(mod.corrects == 1) {
				return;
			}
			missedcards.add(mod);

			if(!repeat) {
				return;
			}
			int extra = random(4);
			mod.repeatstep = 8 + extra;

		}
		else {
			if(!repeat) {
				return;
			}
			if(mod.corrects == 3) {
				return;
			}
			if(mod.corrects == 0) {
				mod.repeatstep -= random(3);
			}
			else {
				mod.repeatstep += 2 + random(3);
			}
		}
		if(mod.repeatstep < 2) {
			mod.repeatstep = 2;
		}
		// For example, cursor 5 with repeatstep 9 inserts at 14, or appends if the sequence is
		// shorter.
		scard += mod.repeatstep;

		// put the card back in further along
		if(scard >= sequence.size()) {
			sequence.add(mod);
		}
		else {
			sequence.add(scard, mod);
		}
	}

	/**
	 * Turns the current card's counted right answer into a wrong one and schedules it again.
	 */
	public void repeatcard() {
		card thisone = sequence.get(cursor);
		// undo the last right score
		rightscore--;
		wrongscore++;
		thisone.corrects = 0;
		resequence(thisone, true);
	}
	public void nextcard(boolean repeat) {
		// Only the first visit to a position is scored; after prevcard, moving forward just walks
		// the cursor again.
		if(lastback + 1 == cursor) {
			lastback = cursor;

			// moving forward from the top. do the corrects thing
			if(!correct) {
				wrongscore++;
				curcard.corrects = 0;
				resequence(curcard, repeat);
				correct = true;
			}
			else {
				rightscore++;
				curcard.corrects++;
				// set the next spot for repeating
				resequence(curcard, repeat);
			}
		}
		cursor++;
		// Throws past the end; islastcard tells whether another card exists.
		curcard = sequence.get(cursor);
	}
	public void prevcard() {
		if(cursor > 0) {
			cursor--;
		}
	}
}
