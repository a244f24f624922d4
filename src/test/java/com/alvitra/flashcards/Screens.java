package com.alvitra.flashcards;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** What the tests share: the app started as the launcher starts it, and a user's taps. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {
	Globals globals;
	ActivityController<Pause> pause;
	ActivityController<Main> main;

	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		globals = ((Globalcontainer) RuntimeEnvironment.getApplication()).globals;
	}

	Main start() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), Main.class);
		main = Robolectric.buildActivity(Main.class, intent).setup();
		return main.get();
	}

	static <T extends Activity> ActivityController<T> nextcontroller(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup();
	}

	static <T extends Activity> T next(Activity from, Class<T> cls) {
		return nextcontroller(from, cls).get();
	}

	/** Presses the notice's OK when it shows, then the button with this id. */
	static Activity click(Activity a, int id) {
		AlertDialog d = dialog();
		if (d != null && d.isShowing())
			ok(d);
		a.findViewById(id).performClick();
		return a;
	}

	Library library() {
		return next(click(start(), R.id.button_library), Library.class);
	}

	/** Opens a set from the Library as a tap does; Pause starts the cards. */
	FlashCards open(Library lib, String title) {
		child(lib, R.id.fileholder, title).performClick();
		pause = nextcontroller(lib, Pause.class);
		return next(pause.get(), FlashCards.class);
	}

	/** Comes back to Pause, as after the last card or Back. */
	Pause back() {
		return pause.pause().resume().get();
	}

	/** The row or button of a list (fileholder, buttonholder) that shows this text. */
	static TextView child(Activity a, int list, String text) {
		LinearLayout holder = (LinearLayout) a.findViewById(list);
		for (int i = 0; i < holder.getChildCount(); i++)
			if (((TextView) holder.getChildAt(i)).getText().toString().equals(text))
				return (TextView) holder.getChildAt(i);
		return null;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Presses a dialog's OK; its handler runs on the main looper. */
	static void ok(AlertDialog d) {
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** A tap when x0 equals x1, else a quick fling from x0 to x1. */
	static void touch(View v, float x0, float x1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, 10, 0));
		if (x0 != x1)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, 10, 0));
	}

	/** A package on the card: name, then entry names and their texts. */
	static File pack(String path, String... entries) throws IOException {
		File f = new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
			for (int i = 0; i < entries.length; i += 2) {
				z.putNextEntry(new ZipEntry(entries[i]));
				z.write(entries[i + 1].getBytes("UTF-8"));
			}
		}
		return f;
	}
}
