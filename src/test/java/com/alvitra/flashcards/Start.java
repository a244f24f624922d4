package com.alvitra.flashcards;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The start: Robolectric stands in for the phone. Does the launcher's part (the manifest's
 * Application, Main started with the launcher's intent, a mounted card) and prints what the first
 * screen shows. Outside the default test run: mvn -B -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void launch() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), Main.class);
		Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
		int[] buttons = { R.id.button_demo, R.id.button_library, R.id.button_httpcode,
				R.id.button_options, R.id.button_about };
		System.out.println(main.getString(R.string.app_name));
		for (int id : buttons)
			System.out.println("[ " + ((Button) main.findViewById(id)).getText() + " ]");
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		if (notice != null && notice.isShowing())
			System.out.println("Notice: " + shadowOf(notice).getTitle());
	}
}
