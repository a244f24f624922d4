/*
 * Shows the current quiz card by switching among four cardside objects: a placeholder, the front,
 * the back and a multiple-choice button side. drawcard picks front or back by comparing
 * quiz.cursor with quiz.lastback, and each draw helper calls unsetup on the old side and setup on
 * the new one only when the side changes. Quiz state lives in the shared Globals; the public
 * methods move, repeat or reveal cards and record link strings. Those strings are cleared on every
 * draw and feed a dialog, opened from the menu or the search key, that sends the chosen one to a
 * Wikipedia search in the browser.
 */
package com.alvitra.flashcards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class FlashCards 	extends Activity 
{

	private static final String DBG = "FlashCards";	

	/**
	 * True after nextcard and false after prevcard, so other code can tell the direction of the
	 * last move.
	 */
	public boolean isforward = true;
	
	private Globals globals;

	/**
	 * nullside is a placeholder so the first draw helper always has a non-null side to unsetup.
	 */
	private cardside 	nullside,
						front,
						back,
						buttons,
						curside;

	private ArrayList<String> wikistringlist = new ArrayList<String>();
	
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Only front and back are rebound here; buttons is rebound in onResume.
		front.setactivity(this);
		back.setactivity(this);
	}

	public boolean
	onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.cardmenu, menu);
		return true;
		}

	public boolean
	onOptionsItemSelected(MenuItem item) 
	{
		boolean retval = false;
		switch(item.getItemId()) 
		{
			case R.id.options_menu:
				Intent intent = new Intent();
				intent.setClass(this, Options.class);
				startActivity(intent);
				break;
			case R.id.links_menu:
				showwikilinks();
				break;
			}
		return retval;
		}

	public boolean 
	onSearchRequested()
	{
		// SEARCH opens the links menu
		showwikilinks();
		// Returning false means the system search UI does not open.
		return false;
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		globals = ((Globalcontainer)getApplicationContext()).globals;		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		nullside = new nullside();
		front = new front();
		back = new back();
		buttons = new buttonside();
		curside = nullside;
		}

	public void
	onResume() 
	{
		super.onResume();
		front.setactivity(this);
		back.setactivity(this);
		buttons.setactivity(this);
		// onStop leaves curside null; resetting it to the placeholder lets drawcard's helpers call
		// unsetup safely before setting up the real side.
		curside = nullside;
		drawcard();
		}
	
	public void
	onStop()
	{
		super.onStop();
		// The active side is torn down and cleared; onResume restores a placeholder.
		if(curside!=null) { 
			curside.unsetup();
			curside = null;
			}
		}		
	
	// wikipedia

	private void
	wikilookup(String link)
	{
		String encoded, url; 
		encoded = "";
		// Left empty if encoding throws; UTF-8 is always available.
		try { encoded = URLEncoder.encode(link,"UTF-8"); }	
		catch(UnsupportedEncodingException uee) { }
		url = "http://en.wikipedia.org/wiki/Special:Search?search="+encoded;
		// A VIEW intent on an http URI hands the search to the browser.
		Intent intent = new Intent("android.intent.action.VIEW");
		intent.setData(Uri.parse(url));
		startActivity(intent); 
		}

	
	private void 
	showwikilinks()
	{
		String[] stringitems;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.longwikilinks);
		stringitems = wikistringlist.toArray(new String[0]);
		// A single placeholder row keeps the dialog from being empty.
		if(stringitems.length==0)
		{
			stringitems = new String[1];
			stringitems[0] = "No links on this display";
			}
		builder.setItems(stringitems, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int buttonindex) 
			{
				// Indexes past the list come from the placeholder row and are ignored.
				if(buttonindex>=wikistringlist.size()) return;
				wikilookup(wikistringlist.get(buttonindex));
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {			
				}
			});
		builder.create();
		builder.show();
		}
	
	// card drawing

	private void
	drawfront(card c)
	{
		if(curside!=front) { curside.unsetup(); curside = front; curside.setup(); }
		curside.drawcard(c,false);
		}

	private void
	drawbuttons(card c)
	{
		if(curside!=buttons) { curside.unsetup(); curside = buttons; curside.setup(); }
		curside.drawcard(c,false);
		}

	private void
	drawback(card c, boolean denyfacts)
	{
		if(curside!=back) { curside.unsetup(); curside = back; curside.setup(); }
		curside.drawcard(c,denyfacts);
		}	
	
	private void
	drawcard()
	{
		card c;
		c = globals.quiz.getcurrent();
		wikistringlist.clear();
		// Positions up to and including lastback show the back, later ones the front: with
		// lastback 4, cursor 4 shows the back and cursor 5 the front.
		if(globals.quiz.cursor > globals.quiz.lastback) { drawfront(c); }
		else { drawback(c,false);	}
		}	

	public void
	showbuttons()
	{
		wikistringlist.clear();
		// Multiple-choice mode shows the button side; otherwise the back is drawn with denyfacts
		// set.
		if(globals.multiplechoice) { drawbuttons(globals.quiz.getcurrent()); }
		else { drawback(globals.quiz.getcurrent(),true); }
	}
	
	public void
	wronganswer()
	{
		globals.quiz.setcorrect(false);
	}
	
	public void
	repeatcard()
	{
		globals.quiz.repeatcard();
		nextcard();
		}

	public void
	addwikilink(String in)
	{
		// Null and empty strings are not added, so the dialog lists only real links.
		if(in!=null && !in.equals("")) wikistringlist.add(in);
	}
	
	public void
	nextcard()
	{
		quiz xquiz = globals.quiz;
		// On the last card the activity finishes, yet drawcard below still runs once on the
		// current card.
		if(xquiz.islastcard()) { 
			finish(); 
			}
		else { 
			// repeatmissed is passed through so the quiz decides whether missed cards come back.
			xquiz.nextcard(globals.repeatmissed);
			}			
		isforward = true;
		drawcard();
		System.gc();
		}
	
	public void 
	prevcard()
	{
		globals.quiz.prevcard();
		isforward = false;
		drawcard();
		}
	
		
						
}
