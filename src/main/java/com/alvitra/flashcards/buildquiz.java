/*
 * Builds a quiz from a zip stream. An entry named quiz.json is read as JSON text, entries ending
 * in .txt are skipped, and every other entry is kept as raw image bytes keyed by its entry name.
 * After the whole zip is read, the JSON becomes objects in three passes that must run in this
 * order: "strings" becomes the notions table, "facts" index into that table, and "cards" index
 * into the facts and the notions. Image names that strings refer to but that no entry supplied are
 * gathered onto the quiz. A JSON or IO exception makes load return null, and so does a zip with no
 * quiz.json.
 */
package com.alvitra.flashcards;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class buildquiz {
	quiz quiz = new quiz();
	JSONObject json;

	/**
	 * A fact ties one front notion to a dimension text and a list of back notions; only the string
	 * of the dim notion is kept.
	 */
	class fact { // this is a special format the json structure may be converted
				 // to
		notion frontn;
		notion backns[];
		String dim;
	};

	notion notions[];
	fact facts[];
	private static final String DBG = "FlashCards";
	TreeMap<String, rawimage> bitmapsbyfn = new TreeMap<String, rawimage>();
	TreeSet<String> missingfilenames = new TreeSet<String>();

	/**
	 * An empty file name means no image. A non-empty name that is not among the loaded entries is
	 * added to missingfilenames and leaves the field null, so images must be loaded before this
	 * runs.
	 */
	private notion makenotion(String s, String fni, String hint) {
		notion n = new notion();
		n.string = s;
		rawimage b;
		if (!fni.equals("")) {
			b = bitmapsbyfn.get(fni);
			if (b == null)
				missingfilenames.add(fni);
			else
				n.bitmap = b;
		}
		if (!hint.equals("")) {
			b = bitmapsbyfn.get(hint);
			if (b == null)
				missingfilenames.add(hint);
			else
				n.hint = b;
		}
		return n;
	}

	/**
	 * Each entry is either a plain string or an object with keys s (text), h (hint image) and i
	 * (image). optString gives an empty string for an absent key, which makenotion reads as no
	 * image. Notion indices equal array positions, and facts and cards rely on that.
	 */
	private void loadstrings() throws JSONException {
		JSONArray strings = json.getJSONArray("strings");
		int nn = strings.length();
		notions = new notion[nn];
		for (int i = 0; i < nn; i++) {
			JSONObject no = strings.optJSONObject(i);
			if (no == null) {
				String s = strings.getString(i);
				notions[i] = makenotion(s, "","");
			} else {
				String s = no.optString("s");
				String hint = no.optString("h");
				String fni = no.optString("i");
				notions[i] = makenotion(s, fni, hint);
			}
		}
	}

	/**
	 * A fact array is [front, dim, back...] of notion indices. For example, [4, 7, 9, 10] gives
	 * front notions[4], dim text from notions[7] and back notions 9 and 10; a two-element array
	 * gives no back notions.
	 */
	private void loadfact(fact f, JSONArray a) throws JSONException {
		int l = a.length();
		int fi = a.getInt(0);
		f.frontn = notions[fi];
		fi = a.getInt(1);
		f.dim = notions[fi].string;
		int nn = l - 2;
		f.backns = new notion[nn];
		for (int i = 2; i < l; i++) {
			int t = a.getInt(i);
			f.backns[i - 2] = notions[t];
		}
	}

	private void loadfacts() throws JSONException {
		JSONArray ja = json.getJSONArray("facts");
		int nn = ja.length();
		facts = new fact[nn];
		for (int i = 0; i < nn; i++) {
			fact f = new fact();
			facts[i] = f;
			loadfact(f, ja.getJSONArray(i));
		}
	}

	/**
	 * The "w" array holds notion indices for the wrong choices offered with the card.
	 */
	private void buildwrongs(card c, JSONArray a) throws JSONException {
		int nn = a.length();
		c.wrongns = new notion[nn];
		for (int i = 0; i < nn; i++)
			c.wrongns[i] = notions[a.getInt(i)];
	}

	/**
	 * Puts the front text in place of the first $1 in dim, so "capital of $1" with front "France"
	 * gives "capital of France". Returns null when dim has no $1, and the card sides then fall
	 * back to dim plus the front text.
	 */
	private String buildquestion(fact f) {
		String dim = f.dim;
		int i = dim.indexOf("$1");
		if (i < 0)
			return null;
		return dim.substring(0, i) + f.frontn.string
				+ dim.substring(i + 2, dim.length());
	}

	/**
	 * Unlike buildquestion this never gives null: without $1 the text becomes dim, a colon and the
	 * front text, such as "Capital: Paris". The front bitmap is carried over.
	 */
	private notion buildfact(fact f) {
		String dim = f.dim;
		notion n = new notion();
		String s = f.frontn.string;
		n.bitmap = f.frontn.bitmap;
		int i = dim.indexOf("$1");
		if (i < 0)
			n.string = f.dim + ": " + s;
		else
			n.string = dim.substring(0, i) + s
					+ dim.substring(i + 2, dim.length());
		return n;
	}

	private void buildfacts(card c, JSONArray a) throws JSONException {
		// An absent "x" key gives an empty array rather than null.
		if (a == null)
			c.facts = new notion[0];
		else {
			int nn = a.length();
			c.facts = new notion[nn];
			for (int i = 0; i < nn; i++)
				c.facts[i] = buildfact(facts[a.getInt(i)]);
		}
	}

	/**
	 * A card object needs f (fact index) and w (wrong notion indices), while x (fact indices shown
	 * as extra facts) is optional. rightns is the fact's own array, shared and not copied.
	 */
	private void buildcard(card c, JSONObject jo) throws JSONException {
		int fi = jo.getInt("f");
		fact f = facts[fi];
		c.leftn = f.frontn;
		c.dim = f.dim;
		c.rightns = f.backns;
		c.question = buildquestion(f);
		JSONArray wa = jo.getJSONArray("w");
		buildwrongs(c, wa);
		JSONArray xarray = jo.optJSONArray("x"); // facts
		buildfacts(c, xarray);
	}

	private void buildcards() throws JSONException {
		JSONArray cards = json.getJSONArray("cards");
		int nn = cards.length();
		quiz.cards = new card[nn];
		for (int i = 0; i < nn; i++) {
			card c = new card();
			quiz.cards[i] = c;
			JSONObject jo = cards.getJSONObject(i);
			buildcard(c, jo);
		}
	}

	private void parsequizjson(String quizstring) throws JSONException {
		json = new JSONObject(quizstring);
		quiz.title = json.getString("title");
		loadstrings();
		loadfacts();
		buildcards();
	}

	private void addimage(String fn, InputStream is) {
		rawimage b = new rawimage(datautils.slurpstream2(is));
		if (b == null)
			Log.w(DBG, "Error decoding image " + fn);
		else
			bitmapsbyfn.put(fn, b);
	}

	private quiz load2(InputStream is) throws IOException {
		ZipInputStream zis = new ZipInputStream(new BufferedInputStream(is));
		ZipEntry ze;
		String quizjson = null;
		try {
			// Every entry is read before any parsing, so all images are in bitmapsbyfn when
			// makenotion looks them up, whatever order the entries come in.
			while ((ze = zis.getNextEntry()) != null) {
				String fn = ze.getName();
				if (fn.equals("quiz.json"))
					quizjson = datautils.slurpstream(zis);
				else if (!fn.endsWith(".txt"))
					addimage(fn, zis);
			}
		} finally {
			zis.close();
		}
		if (quizjson == null)
			return null;
		try {
			parsequizjson(quizjson);
			this.quiz.missingfilenames = missingfilenames
					.toArray(new String[0]);
			return this.quiz;
		} catch (JSONException je) {
			Log.e(DBG, "JSONException");
			return null;
		}
	}

	static public quiz load(InputStream is) {
		// A fresh builder per call keeps the image map and missing names of one quiz out of the
		// next.
		buildquiz bq = new buildquiz();
		try {
			return bq.load2(is);
		} catch (IOException io) {
			return null;
		}
	}
}
