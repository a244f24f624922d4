/*
 * Shows a card as a question banner above one button per answer choice. drawcard merges the card's
 * wrong and right notions into answerns, and each button's listener carries its position in that
 * array. clickbutton matches the tapped notion against the card's right notions by reference: with
 * one right answer it advances at once, with several only after all have been tapped. A wrong tap
 * turns the button red, animates it, vibrates and reports to the activity, while don't-know swaps
 * the choices for the right answers and don't-care skips ahead.
 */
package com.alvitra.flashcards;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.Arrays;

public class buttonside implements cardside
{
	FlashCards FC;
	private static final String DBG = "FlashCards";
	float dpratio;

	card curcard;
	notion answerns[];
	boolean rightanswers[];
	private Globals globals;

	public void setactivity(FlashCards act)
	{
		FC = act;
		globals = ((Globalcontainer) FC.getApplicationContext()).globals;
		dpratio = globals.dpratio;
	}

	public void unsetup()
	{
	}

	public void setup()
	{
		FC.setContentView(R.layout.buttons);
	}

	private void dontcare()
	{
		FC.nextcard();
	}

	/**
	 * rightanswers[i] marks which of several right answers were already tapped; the card advances
	 * only once every entry is set.
	 */
	private void clickbutton(final View v, final int bi)
	{
		notion n = answerns[bi];
		card c = curcard;
		int nr = c.rightns.length;
		for (int i = 0; i < nr; i++)
		{
			if (n != c.rightns[i])
				continue;
			if (nr == 1)
			{
				FC.nextcard();
				return;
			}
			((Button) v).setTextColor(Color.GREEN); // right!
			rightanswers[i] = true;
			for (int j = 0; j < nr; j++)
			{
				if (!rightanswers[j])
					return;
			}
			FC.nextcard();
			return;
		}
		// jiggle and vibrate
		((Button) v).setTextColor(Color.RED);
		Animation animation = AnimationUtils.loadAnimation(FC, R.anim.wrong);
		v.startAnimation(animation);
		globals.vibrate(400L);
		FC.wronganswer();
	}

	/**
	 * Image choices are 200 dp wide with height kept in proportion, so a 400x300 image at dpratio
	 * 2 becomes 400x300 px. Text choices fill the width at 28 sp. The index i is fixed into the
	 * listener so the tap maps back to answerns.
	 */
	private void addbutton(LinearLayout buttholder, notion n, final int i)
	{
		FC.addwikilink(n.string);
		Button butt = new Button(FC);
		if (n.bitmap != null)
		{
			Bitmap bm = globals.makebitmap(n.bitmap);
			Drawable d = new BitmapDrawable(bm);
			butt.setBackgroundDrawable(d);
			int x = bm.getWidth();
			int y = bm.getHeight();
			if (x > 0 && y > 0)
			{
				int nx = (int) (200 * dpratio);
				int ny = (int) (200 * y * dpratio / x);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						nx, ny);
				layoutParams.setMargins(0, 0, 0, 20);
				butt.setLayoutParams(layoutParams);
			}
		}
		else
		{
			butt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
			butt.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		butt.setText(n.string);
		buttholder.addView(butt);
		butt.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				clickbutton(v, i);
			}
		});
	}

	/**
	 * Counts the card as wrong and leaves only the right answers. answerns then matches rightns
	 * position by position, so tapping them still goes through clickbutton.
	 */
	public void dontknow()
	{
		card c = curcard;
		LinearLayout buttholder = (LinearLayout) FC
				.findViewById(R.id.buttonholder);
		buttholder.removeAllViews();
		answerns = new notion[c.rightns.length];
		System.arraycopy(c.rightns, 0, answerns, 0, c.rightns.length);
		int nb = answerns.length;
		for (int i = 0; i < nb; i++)
			addbutton(buttholder, answerns[i], i);
		FC.wronganswer();
	}

	/**
	 * True when every right notion also appears in wrongs by reference; an empty rights array
	 * gives true.
	 */
	private boolean rightsinwrongs(notion[] rights, notion[] wrongs)
	{
		int nr = rights.length;
		int nw = wrongs.length;
		for (int i = 0; i < nr; i++)
		{
			int j = 0;
			while (j < nw && rights[i] != wrongs[j])
				j++;
			if (j == nw)
				return false;
		}
		return true;
	}

	public void drawcard(card c, boolean backward)
	{
		curcard = c;
		FC.addwikilink(c.leftn.string);
		FC.addwikilink(c.question);

		rightanswers = new boolean[c.rightns.length];
		// Right answers that the wrong list lacks are appended, so none is shown twice.
		if (rightsinwrongs(c.rightns, c.wrongns))
			answerns = c.wrongns;
		else
		{
			// Sized for the case where no right answer is in the wrong list, then trimmed to the
			// count actually filled.
			answerns = new notion[c.wrongns.length + c.rightns.length];

			System.arraycopy(c.wrongns, 0, answerns, 0, c.wrongns.length);
			int na = c.wrongns.length;
			for (notion r : c.rightns)
				if (!rightsinwrongs(new notion[] { r }, c.wrongns))
					answerns[na++] = r;
			answerns = Arrays.copyOf(answerns, na);
		}
		String s = c.question;
		// Without a question the banner is dim, a space and the front text; an empty dim drops the
		// space.
		if (s == null)
		{
			s = c.dim;
			if (!s.equals(""))
				s += " ";
			s += c.leftn.string;
		}
		LinearLayout l = (LinearLayout) FC.findViewById(R.id.buttonlayout);
		LinearLayout buttholder = (LinearLayout) FC
				.findViewById(R.id.buttonholder);
        globals.setnotion3(FC, R.id.banner, R.id.banner_iv, s, c.leftn.bitmap, null);
		l.setBackgroundColor(globals.bgcolor);
		int nb = answerns.length;
		for (int i = 0; i < nb; i++)
			addbutton(buttholder, answerns[i], i);
		FC.setContentView(l);
		Button dontknow = (Button) FC.findViewById(R.id.dontknow);
		dontknow.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dontknow();
			}
		});
		Button dontcare = (Button) FC.findViewById(R.id.dontcare);
		dontcare.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				dontcare();
			}
		});
	}
}
