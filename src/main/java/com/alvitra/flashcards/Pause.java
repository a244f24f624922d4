/*
 * Shows the pause screen between card runs, with the quiz title, position, score, a progress bar,
 * a tappable list of missed cards and buttons to go back to the cards, restart, open options,
 * repeat missed cards or reset the timer. All quiz state is read from and written to the shared
 * Globals held by the application context. onResume either returns straight to the cards or
 * rebuilds the layout with setup and fills it with redraw. Every way back to the cards goes
 * through continue_click, which stamps the quiz time before starting FlashCards.
 */
package com.alvitra.flashcards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Pause extends Activity {
	private static final String DBG = "FlashCards";
	private Globals globals;

	
	private int restartbuttonindex = 0;
	private int restartpageindex = 0;
	
	private void continue_click(){
		Intent intent = new Intent();
		intent.setClass(this, FlashCards.class);
		// Called with true before leaving, while redraw calls it with false and shows the returned
		// value as elapsed seconds.
		globals.quiz.stamptime(true);
		startActivity(intent);
	}
	
	private void resettimer_click(){ 
		// Sets the countdown back to the default and saves it before returning to the cards, so the
		// new value holds on the next start.
		globals.countdown = globals.defcountdown;
		globals.savepreferences();
		continue_click();
	}
	
	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private void setup(){
		setContentView(R.layout.pause);
		
		Button b = (Button)findViewById(R.id.button_continue);
		b.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				continue_click();
			}
		});
		
		b = (Button)findViewById(R.id.button_restart);
		b.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Restarts the whole quiz; the repeat-missed button makes the same call with the
				// last flag set to true.
				globals.startquiz(null, false, false);
				continue_click();
			}
		});
		
		b = (Button)findViewById(R.id.button_pauseoptions);
		b.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Pause.this, Options.class);
				startActivity(intent);
			}
		});
		
		b = (Button)findViewById(R.id.button_repeatmissed);
		b.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				int size = globals.quiz.missedcards.size();
				// With no missed cards the tap does nothing.
				if(size == 0) return;
				
				globals.startquiz(null, false, true);
				continue_click();
			}
		});
		
		b = (Button)findViewById(R.id.button_resettimer);
		b.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				resettimer_click();
			}
		});
		
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// Globals are fetched and initialised with this activity before super.onCreate, so they
		// are ready when any later callback runs.
		Globalcontainer container = (Globalcontainer)getApplicationContext();
		globals = container.globals;
        globals.init(this);
        super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// with autostart set, go straight back to the cards instead of showing this screen
		if(globals.quiz.autostart){
			continue_click();
			// Cleared after the jump, so returning to this activity later shows the pause screen
			// instead of leaving again.
			globals.quiz.autostart = false;
		}
		else{
			// The layout and its listeners are rebuilt on every resume, and redraw then fills them
			// with the current quiz state.
			setup();
			redraw();
		}
	}
	
	private void addwrongtitle(LinearLayout dest){
		TextView tv = new TextView(this);
		tv.setText(R.string.wrongtitle);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		dest.addView(tv);
	}
	
	private void clickwrong(String title, String body){
    	new AlertDialog.Builder(this)
	    	.setTitle(title)
	    	.setMessage(body)
	    	.setNeutralButton(R.string.ok, 
	    			new DialogInterface.OnClickListener() {
	    				public void onClick(DialogInterface dialog, int whichButton) {
	    				}
	    			}
	    			)
	    			.create().show();
	}
	
	
	private void addwrong(LinearLayout dest, card card){
		String text = card.question;
		String fleft = card.leftn.string;
		if(fleft.equals("") && card.leftn.bitmap != null) fleft = "[Image]";
		// With no question the line is built from the card's dim, its left side and its answer,
		// e.g. "Capital, France: Paris".
		if(text == null) text = card.dim + ", "+fleft+ ": "+card.right();
		else text = text+": "+card.right();
		
		TextView tv = new TextView(this);
		tv.setText(text);
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		dest.addView(tv);
		
		// tapping a missed card shows its facts
		final String facts = Globals.notionjoin(card.facts, "\n");
		final String fleft2 = fleft;
		tv.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				clickwrong(fleft2, facts);
			}
		});
	}
	
	private String score(quiz quiz, int secs){
		int right = quiz.rightscore, wrong = quiz.wrongscore;
		int score = right+wrong;
		// No answers yet means no score, which also avoids dividing by zero.
		if(score==0) return "";
		String st;
		// Integer percent, truncated: 3 right and 1 wrong gives 300/4 = 75%; exactly 1 second
		// drops the plural "s".
		st = "\nScore: "+(right*100/score)+"% in "+secs+" second"+(secs==1?"":"s");
		return st;
	}
	
	private void redraw(){
		quiz quiz = globals.quiz;
		int secs = globals.quiz.stamptime(false);
		
		String title;
		// cursor is zero-based, so the first card reads "1 of N".
		title = quiz.title+" "+(quiz.cursor+1)+" of "+quiz.sequence.size()+score(quiz, secs);
		((TextView)findViewById(R.id.title)).setText(title);
		
		// Counts the current card as done: cursor 2 of 10 gives (200+100)/10 = 30%.
		int percent = (quiz.cursor * 100 + 100) / quiz.sequence.size();
		((ProgressBar)findViewById(R.id.progress)).setProgress(percent);
		
		LinearLayout wrongs = (LinearLayout)findViewById(R.id.wrongcards);
		// Clears the list from any earlier redraw so missed cards are not listed twice.
		wrongs.removeAllViews();
		int misses = quiz.missedcards.size();
		if(misses > 0){
			Button b = (Button)(findViewById(R.id.button_repeatmissed));
			b.setVisibility(View.VISIBLE);
			addwrongtitle(wrongs);
			for(int i = 0; i < misses; ++i)
				addwrong(wrongs, quiz.missedcards.get(i));
		}
		// The reset-timer button appears only once the countdown has reached zero or below.
		if(globals.countdown <= 0){
			Button b = (Button)(findViewById(R.id.button_resettimer));
			b.setVisibility(View.VISIBLE);
		}
		
	}
	
 }
