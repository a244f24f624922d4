/*
 * Holds settings and quiz state shared by all activities, plus helpers that apply those settings
 * to views. init must run with a context before preferences, resources or vibration are used; it
 * stores the context, loads preferences and derives fling thresholds from screen density. Every
 * load and save of preferences ends in setvars, which derives the card image and the two quiz-mode
 * flags. loadquiz opens a built-in resource or a file, parses it, records it as the last quiz and
 * saves; startquiz then resets it and orders its cards by subset and direction.
 */
package com.alvitra.flashcards;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

public class Globals 
{
	private static final String DBG = "FlashCards";

	/**
	 * Name of the private SharedPreferences file read and written below.
	 */
	private static final String defshared = "_DEF";

	private boolean isloaded;
	private Context context;
	
	public int fgcolor, bgcolor;
	public float dpratio, flingthreshold, nflingthreshold;
	public int doanimation, countdown;
	public final int defcountdown = 20;
	public boolean isgplapproved;
	public String librarylist, frontjpeg;
	public int uimode, subset, direction;
	public boolean multiplechoice;
	public boolean repeatmissed;
	public String lastquiz_filename, lastquiz_title;
	public int lastquiz_int, facts;
	public quiz quiz;
	public boolean showbuiltins;
	public boolean denyvibrate;
	public boolean needscan = false;

	// =====================================================================
	// indexcard, etc.
	// =====================================================================
	private int cardjpg = -1;
	/**
	 * frontjpeg "white" or "blue" selects a card drawable, anything else leaves cardjpg at -1 so
	 * setbackground uses bgcolor. uimode 0 sets multiple choice with repeats, 1 multiple choice
	 * without, 2 neither; other values leave both flags unchanged.
	 */
	private void
	setvars()
	{
		cardjpg = -1;
		// frontjpeg must be non-null; loadpreferences supplies "blue" when the key is absent.
		if(frontjpeg.equals("white")) 	cardjpg = R.drawable.indexcard;
		else if(frontjpeg.equals("blue")) 	cardjpg = R.drawable.bluecard;
		switch(uimode)
		{
			case 0:
				multiplechoice=true; 
				repeatmissed=true;
				break;
			case 1:
				repeatmissed=false; 
				multiplechoice=true;
				break;
			case 2:
				multiplechoice=false; 
				repeatmissed=false;
				break;
			}
		}

	// =====================================================================
	// colors
	// =====================================================================

    public int 	white = 0xffffffff,
				black = 0xff000000,
				blue = 0xffb5ddec,
				red = 0xffff0000;

	// =====================================================================
	// quiz
	// =====================================================================

	public void
	cleanquiz()
		{
		// Dropping the reference lets the quiz be collected; startquiz then does nothing until it
		// is given a new quiz.
		quiz = null;
		System.gc();
		}

	// =====================================================================
	// preferences
	// =====================================================================

	public void
	loadpreferences()
	{
  		SharedPreferences 	settings;	  
  		settings = context.getSharedPreferences(defshared, Context.MODE_PRIVATE);		
  		
  		// Each getter supplies a default for a missing key; e.g. uimode defaults to 2, which
  		// setvars turns into plain flashcard mode without repeats.
  		isgplapproved = settings.getBoolean("gpl",false);
  		doanimation = settings.getInt("animate",1);
  		countdown = settings.getInt("countdown",defcountdown);
  		librarylist = settings.getString("librarylist","");
  		frontjpeg = settings.getString("frontjpeg","blue");
  		fgcolor = settings.getInt("fgcolor",black);
  		bgcolor = settings.getInt("bgcolor",blue);
  		uimode = settings.getInt("uimode", 2);
  		subset = settings.getInt("subset", 0);
  		direction = settings.getInt("direction", 0);			
  		facts = settings.getInt("facts", 0);			
  		// Defaults to 1, the first built-in deck in loadquiz.
  		lastquiz_int = settings.getInt("lq_int",1); 
  		lastquiz_filename = settings.getString("lq_fn","");	
  		lastquiz_title = settings.getString("lq_title","");
  		showbuiltins = settings.getBoolean("showbuiltins", true);
  		denyvibrate = settings.getBoolean("denyvibrate", false);
  		setvars();
		}

	public void
	savepreferences()
	{
		SharedPreferences 			settings;
		SharedPreferences.Editor 	editor;
		settings = context.getSharedPreferences(defshared, Context.MODE_PRIVATE);
		editor = settings.edit();
		editor.putBoolean("gpl", isgplapproved);	
		editor.putInt("animate", doanimation);
		editor.putInt("countdown", countdown);
		editor.putString("librarylist", librarylist);
		editor.putString("frontjpeg", frontjpeg);
		editor.putInt("fgcolor", fgcolor);
		editor.putInt("bgcolor", bgcolor);	
		editor.putInt("uimode", uimode);
		editor.putInt("subset", subset);
		editor.putInt("direction", direction);
		editor.putInt("facts", facts);
		editor.putInt("lq_int", lastquiz_int);
		editor.putString("lq_fn",lastquiz_filename);
		editor.putString("lq_title", lastquiz_title);
		editor.putBoolean("showbuiltins", showbuiltins);
		editor.putBoolean("denyvibrate", denyvibrate);
		editor.commit();
		// Re-derives the flags so an edited uimode or frontjpeg takes effect immediately.
		setvars();
		}	

	// =====================================================================
	// helper routines
	// =====================================================================

	public void
	settextview(Activity activity, int TV, String text)
	{
		TextView tv;
		tv = (TextView) activity.findViewById(TV);
		tv.setText(text);
		tv.setTextColor(fgcolor);
		}

	private String
	htmlesc(String orig)
	{
		// '&' is replaced first so the entities added for '<' and '>' are not escaped again:
		// "a<b&c" becomes "a&lt;b&amp;c".
		return orig.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;");
	}

	public void
	settextview3(Activity activity, int TV, String text, String wikisearch)
	{
		TextView tv;
		tv = (TextView) activity.findViewById(TV);
		// Empty text hides the view; text must not be null.
		if(text.length()==0)
		{
			tv.setVisibility(View.GONE);			
		} else {
			tv.setVisibility(View.VISIBLE);
			if(wikisearch!=null) {
				// With a search term, the text becomes a link to a Wikipedia search, both parts
				// HTML-escaped.
				tv.setText(Html.fromHtml("<a href=\"http://en.wikipedia.org/wiki/Special:Search?search="+htmlesc(wikisearch)+"\">"+htmlesc(text)+"</a>"));
				}
			else tv.setText(text);				
			tv.setTextColor(fgcolor);	
			}
	}
	
	public void
	setimageview2(Activity activity, int TV, rawimage img)
	{
		ImageView iv;
		iv = (ImageView)activity.findViewById(TV);
		// A null image hides the view instead of showing a blank.
		if(img==null) { iv.setVisibility(View.GONE); }	
		else {
			iv.setVisibility(View.VISIBLE);
			iv.setImageBitmap(makebitmap(img));
			}
		}
	
	public void
	setnotion3(Activity activity, int TV, int IV, String text, rawimage jpg, String wikisearch)
	{
		settextview3(activity,TV,text,wikisearch);
		setimageview2(activity,IV,jpg);
		}
	
	public void
	settextview(Activity activity, int TV, int sid)
	{	settextview(activity,TV,activity.getString(sid));	}
	
	public void
	setbackground(Activity activity, int TV, boolean isfront)
	{
		View v;
		v = activity.findViewById(TV);
		// The card drawable is used only on the front and only when setvars found one; otherwise
		// the plain background color applies.
		if(cardjpg>=0&&isfront) { v.setBackgroundResource(cardjpg); }
		else { v.setBackgroundColor(bgcolor); }
		}

	public void
	startanimation(Activity activity, int TV, int rid)
	{
		View v;
		Animation anim;
		// Only the value 1 enables animation; any other value skips it.
		if(doanimation==1) {
			v = activity.findViewById(TV);
			anim = AnimationUtils.loadAnimation(activity, rid);
			v.startAnimation(anim);
		    }
		}

	// =====================================================================
	// other stuff
	// =====================================================================

	private Vibrator vibe = null;
	public void
	vibrate(long millis)
	{
		// vibe stays null until init runs, and the user setting can suppress vibration.
		if( vibe != null && !denyvibrate )
		{
			vibe.vibrate(millis);
			}
		}

	// =====================================================================
	// initialize and create...
	// =====================================================================

	public void init(Context ctx)
	{
		// The context is replaced on every call, so later loads use the most recent activity.
		context = ctx;
		if(!isloaded)
		{
			// Preferences load only while isloaded is false.
			loadpreferences();
			}
		dpratio = ctx.getResources().getDisplayMetrics().density;
		// With density 2.0 the threshold is 300 px; the negative copy serves the opposite fling
		// direction.
		flingthreshold = 150.0f * dpratio;
		nflingthreshold = -1.0f * flingthreshold;
		vibe = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
		}


	// =====================================================================
	// utilities
	// =====================================================================
	public static String
	notionjoin(notion[] NA, String separator)
	{
		StringBuilder SB;
		int i, N;
		String retval;
		// An empty array gives ""; otherwise items are joined, e.g. three notions with ", " give
		// "a, b, c".
		if(NA.length==0) { retval = ""; }
		else {
			SB = new StringBuilder();
			N = NA.length;
			SB.append(NA[0].tostring());
			for(i=1; i<N; i++) { SB.append(separator); SB.append(NA[i].tostring()); }
			retval = SB.toString();
			}
		return retval;
		}

	public void
	startquiz(quiz newquiz, boolean autostart, boolean quizmissed)
	{
		// A null argument reuses the current quiz; if both are null nothing happens.
		if(newquiz!=null) quiz = newquiz;
		if(quiz!=null)
		{
			quiz.autostart = autostart;
			quiz.reset(quizmissed);
			// Interleaving is skipped when quizzing missed cards; subset 1 passes true, 2 passes
			// false, others do nothing.
			if(!quizmissed) {
				switch(subset)
				{
					case 1:
						quiz.quizinterleave(true);
						break;
					case 2:
						quiz.quizinterleave(false);
						break;
					default:
						break;
					}
				}
			// Direction 0 randomizes, 2 reverses, and 1 or any other value keeps forward order.
			switch(direction)
			{
				case 0:
					quiz.randomize();
					break;
				case 1:
				default:
					quiz.forward();
					break;
				case 2:
					quiz.reverse();
					break;
				}
			}
		}

	public String
	loadquiz(int index, String filename)
	{
		InputStream IS;
		String reason;
		// Indexes 1 to 4 open built-in raw resources; any other index opens the given file.
		switch(index)
		{
			case 1:
				IS = context.getResources().openRawResource(R.raw.builtin1);
				break;
			case 2:
				IS = context.getResources().openRawResource(R.raw.builtin2);
				break;
			case 3:
				IS = context.getResources().openRawResource(R.raw.builtin3);
				break;
			case 4:
				IS = context.getResources().openRawResource(R.raw.builtin4);
				break;
			default:
				IS = datautils.openfile(filename);
				break;
			}
		// Returns null on success, or a reason string when opening or parsing fails.
		if(IS==null) reason = "Error loading data";
		else {
			System.gc();
			quiz = buildquiz.load(IS);
			System.gc();
			if(quiz==null) reason = "Error parsing data";
			else {
				reason = null;
				lastquiz_int = index;
				lastquiz_filename = filename; 
				lastquiz_title = quiz.title;
				// Saving records this quiz as the last one and also re-runs setvars.
				savepreferences();
				}
			}
		return reason;
		}
		
	// =====================================================================
	// bitmap stuff
	// =====================================================================

	public Bitmap
	makebitmap(rawimage jpgbytes)
	{
		Bitmap retval;
		// A null image gives null; decodeByteArray also returns null for bytes it cannot decode.
		if(jpgbytes==null) retval = null;
		else {
			System.gc(); 
			retval = BitmapFactory.decodeByteArray(jpgbytes.data,0, jpgbytes.data.length);
			}
		return retval;
		}
	
}
