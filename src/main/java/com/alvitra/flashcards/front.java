/*
 * Shows a card's front with a countdown that switches to the answer buttons when it runs out.
 * drawcard sets timerfuse from defcountdown and calls settimer, which reposts itself each second
 * through the handler while onoff holds. A tap or fast fling one way goes to the buttons, and a
 * fast fling the other way goes to the previous card. The countdown controls change defcountdown,
 * where -1 means off, and store it through globals. setactivity and then setup must run before
 * drawcard or unsetup, since they bind the activity, create the handler and wire the listeners.
 */
package com.alvitra.flashcards;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class front implements cardside
{
	FlashCards FC;

	Runnable pulse;
	Handler onehandler = null;
	GestureDetector GD;
	boolean onoff = false;
	int timerfuse = 0;
	int defcountdown;

	private static final String DBG = "FlashCards";
	private Globals globals;

	/**
	 * Copies the local value into globals and saves it, so setactivity reads it again next time.
	 */
	private void putdefcountdown()
	{
		globals.countdown = defcountdown;
		globals.savepreferences();
	}

	public void setactivity(FlashCards act)
	{
		FC = act;
		globals = ((Globalcontainer) FC.getApplicationContext()).globals;
		defcountdown = globals.countdown;
	}

	/**
	 * Clearing onoff and removing the pending pulse keep the countdown from calling showbuttons
	 * after this side is gone.
	 */
	public void unsetup()
	{
		onoff = false;

		LinearLayout rl = (LinearLayout) FC.findViewById(R.id.frontlayout);
		rl.setOnTouchListener(null);

		onehandler.removeCallbacks(pulse);
	}

	private void nextcard()
	{
		onoff = false;
		FC.showbuttons();
	}

	/**
	 * Stops only the running countdown; the label then shows the setting rather than the seconds
	 * left, and the matching controls become visible.
	 */
	private void pausetimer()
	{
		onoff = false;
		if (defcountdown < 0)
		{
			FC.findViewById(R.id.enable).setVisibility(View.VISIBLE);
			globals.settextview(FC, R.id.countdown, R.string.off);
		}
		else
		{
			FC.findViewById(R.id.faster).setVisibility(View.VISIBLE);
			FC.findViewById(R.id.slower).setVisibility(View.VISIBLE);
			FC.findViewById(R.id.disable).setVisibility(View.VISIBLE);
			globals.settextview(FC, R.id.countdown, "" + defcountdown);
		}
	}

	/**
	 * Turning on restores globals.defcountdown as the setting; turning off stores -1, which
	 * settimer treats as no countdown.
	 */
	private void togglecounter(boolean counteron)
	{
		if (counteron)
		{
			FC.findViewById(R.id.faster).setVisibility(View.VISIBLE);
			FC.findViewById(R.id.slower).setVisibility(View.VISIBLE);
			FC.findViewById(R.id.disable).setVisibility(View.VISIBLE);
			FC.findViewById(R.id.enable).setVisibility(View.GONE);
			defcountdown = globals.defcountdown;
			putdefcountdown();
			globals.settextview(FC, R.id.countdown, "" + defcountdown);
		}
		else
		{
			FC.findViewById(R.id.enable).setVisibility(View.VISIBLE);
			FC.findViewById(R.id.faster).setVisibility(View.GONE);
			FC.findViewById(R.id.slower).setVisibility(View.GONE);
			FC.findViewById(R.id.disable).setVisibility(View.GONE);
			defcountdown = -1;
			putdefcountdown();
			globals.settextview(FC, R.id.countdown, R.string.off);
		}
	}

	/**
	 * Negative seconds slow it down; the result is clamped at 0, so "faster" from 3 by 5 gives 0. No
	 * upper bound.
	 */
	private void faster(int seconds)
	{
		defcountdown -= seconds;
		if (defcountdown < 0)
			defcountdown = 0;
		globals.settextview(FC, R.id.countdown, "" + defcountdown);
		putdefcountdown();
	}

	public void setup()
	{
		FC.setContentView(R.layout.front);
		onoff = true;
		// The handler and runnable are made once and reused, so removeCallbacks in unsetup removes
		// the same pulse that was posted.
		if (onehandler == null)
		{
			onehandler = new Handler();
			pulse = new Runnable()
			{
				public void run()
				{
					settimer();
				}
			};
		}
		GD = new GestureDetector(
				FC,
				new GestureDetector.SimpleOnGestureListener()
				{
					@Override
					public boolean onDown(MotionEvent e1)
					{
						// Returning true from onDown lets the detector receive the rest of the
						// gesture.
						return true;
					}

					@Override
					public boolean onSingleTapUp(MotionEvent e1)
					{
						nextcard();
						return true;
					}

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							final float velocityX, final float velocityY)
					{
						boolean ret = true;
						// velocityX below nflingthreshold goes to the buttons and above
						// flingthreshold goes back; anything between is left unhandled.
						if (velocityX < globals.nflingthreshold)
							nextcard();
						else if (velocityX > globals.flingthreshold){
								FC.prevcard();
						}
						else
							ret = false;
						return ret;
					}
				});
		LinearLayout rl = (LinearLayout) FC.findViewById(R.id.frontlayout);
		rl.setOnTouchListener(new View.OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event)
			{
				return GD.onTouchEvent(event);
			}
		});

		FC.findViewById(R.id.countdown)
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						pausetimer();
					}
				});
		FC.findViewById(R.id.faster)
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						faster(5);
					}
				});
		FC.findViewById(R.id.slower)
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						faster(-5);
					}
				});
		FC.findViewById(R.id.enable)
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						togglecounter(true);
					}
				});
		FC.findViewById(R.id.disable)
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						togglecounter(false);
					}
				});
	}

	/**
	 * Counts timerfuse down once a second. With 3 it shows 2, 1 and 0, then on the next tick shows
	 * the buttons, about three seconds after drawcard. A fuse of 0 shows them at once, a negative
	 * fuse never fires, and onoff false ends the chain.
	 */
	private void settimer()
	{
		if (!onoff)
			return;
		if (timerfuse < 0)
			return;
		if (timerfuse == 0)
		{
			FC.showbuttons();
			return;
		}
		--timerfuse;
		globals.settextview(FC, R.id.countdown, "" + timerfuse);
		onehandler.postDelayed(pulse, 1000);
	}

	public void drawcard(card c, boolean backward)
	{
		FC.addwikilink(c.leftn.string);
		FC.addwikilink(c.question);
		String topic = "";
		String banner;
		if (c.question != null)
			banner = c.question;
		else
		{
			topic = c.dim;
			banner = c.leftn.string;
		}
		// With a hint image, the hint fills the main view with no text, and the banner text moves
		// into the topic line after dim.
		if (c.leftn.hint != null){ // image instead of front, hint instead of banner
			if(!topic.equals(""))
				topic += ", ";
			topic += banner;
			globals.setnotion3(FC, R.id.mainview, R.id.mainimage, "", c.leftn.hint, null);
		}
		else{
			globals.setnotion3(FC, R.id.mainview, R.id.mainimage, banner, c.leftn.bitmap, null);
		}
		globals.settextview(FC, R.id.topic, topic);
		globals.startanimation(FC, R.id.frontlayout, R.anim.left);
		globals.setbackground(FC, R.id.frontlayout, true);
		timerfuse = defcountdown;
		settimer();
	}
}
