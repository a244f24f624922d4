/*
 * Draws the answer side of a card inside the FlashCards activity and turns gestures on it into
 * moves between cards. setactivity must run first: it binds the activity and Globals and sizes
 * image-only answers. setup loads the layout, wires the missed button to repeat the card and
 * routes touches on the scroll view through a GestureDetector. drawcard fills the topic, prompt,
 * answers and an optional facts list, passes each text to FC.addwikilink and then slides the card
 * in from the side set by FC.isforward. unsetup removes the touch listener from the scroll view.
 */
package com.alvitra.flashcards;

import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;


public class back implements cardside {
	private static final String DBG = "FlashCards";
	
	GestureDetector GD;
	FlashCards FC;
	private Globals globals;
	float dpratio;
	private int pixels;
	
	@Override
	public void setactivity(FlashCards act){
		FC = act;
		Globalcontainer container = (Globalcontainer)FC.getApplicationContext();
		globals = container.globals;
		dpratio = globals.dpratio;
		
		// image-only answers get 80% of the shorter screen side
		int w = FC.getResources().getDisplayMetrics().widthPixels;
		int h = FC.getResources().getDisplayMetrics().heightPixels;
		if(h < w) w = h;
		// e.g. a 1080 by 1920 screen gives 1080 * 8 / 10 = 864 pixels.
		pixels = w * 8 / 10;
	}
	
	@Override
	public void unsetup(){
		ScrollView ourscroll = (ScrollView)FC.findViewById(R.id.scroll_back);
		ourscroll.setOnTouchListener(null);
	}
	
	private void repeat_click(){ FC.repeatcard(); }
	
	@Override
	public void setup(){
		FC.setContentView(R.layout.back);
		ScrollView ourscroll = (ScrollView)FC.findViewById(R.id.scroll_back);
		ourscroll.setBackgroundColor(globals.bgcolor);
		
		Button b2 = (Button)FC.findViewById(R.id.missed_back);
		b2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				repeat_click();
			}
		});
		
		GD = new GestureDetector(FC, new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onDown(MotionEvent e) { return false; }
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		        // Horizontal velocity below nflingthreshold moves to the next card and above
		        // flingthreshold to the previous one; anything between is left unhandled.
		        if (velocityX < globals.nflingthreshold){
		        	FC.nextcard();
		        	return true;
		        }
		        else if (velocityX > globals.flingthreshold) {
		        	FC.prevcard();
		        	return true;
		        }
		        return false;
		    }
			@Override
			public boolean onSingleTapUp(MotionEvent e){
				FC.nextcard();
				return true;
			}
		});
		
		ourscroll.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent m){
				return GD.onTouchEvent(m);
			}
		});
	}	
	
	/**
	 * & is replaced first so the & in the &lt; and &gt; entities added after it is not escaped
	 * again.
	 */
	private String htmlesc(String in){
		in = in.replaceAll("&","&amp;");
		in = in.replaceAll("<","&lt;");
		in = in.replaceAll(">","&gt;");
		return in;
	}
	
	private void addtitle2(LinearLayout dest, String leadin, String str){
		TextView tv = new TextView(FC);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The top margin is 50 raw pixels, not scaled by dpratio.
		lp.setMargins(0, 50, 0, 0);
		tv.setLayoutParams(lp);
		
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		// An empty str shows only the lead-in, with no trailing space.
		if(str.length() == 0) tv.setText(leadin);
		else tv.setText(leadin + " " + str);
		tv.setTextColor(globals.fgcolor);
		dest.addView(tv);
	}
	private void addtitle(LinearLayout dest, notion title){
		// A title with no text but an image gets a placeholder label instead of an empty name.
		if(title.string.length()  == 0 && title.bitmap != null){
			addtitle2(dest, "Facts about [Image]","");
		}
		else addtitle2(dest,"Facts about",title.string);
	}
	
	private void addfact(LinearLayout dest, notion not){
		if(not.string.length() != 0){
			FC.addwikilink(not.string);
			TextView tv = new TextView(FC);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			tv.setGravity(Gravity.LEFT);
			tv.setText(not.string);
			tv.setTextColor(globals.fgcolor);
			dest.addView(tv);
		}
		
		if(not.bitmap != null){
			ImageView iv = new ImageView(FC);
			Bitmap icon = globals.makebitmap(not.bitmap);
			iv.setImageBitmap(icon);
			// Fact images get a fixed height of 50 dp, converted with dpratio.
			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, (int)(50*dpratio)));
			dest.addView(iv);
		}
	}

	private void addnotion(LinearLayout dest, notion not, float sz){
		if(!not.string.equals("")){
			FC.addwikilink(not.string);
			// Text with no image beside it is enlarged by 1.2: 50 becomes 60 and 35 becomes 42.
			if(not.bitmap == null) sz = (float)(sz * 1.2);
			TextView tv = new TextView(FC);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sz);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			tv.setText(not.string);
			tv.setGravity(Gravity.CENTER_HORIZONTAL);
			tv.setTextColor(globals.fgcolor);
			dest.addView(tv);
		}
				
		if(not.bitmap != null){
			// An image under text is twice the text size in dp; an image with no text takes the
			// full pixels size from setactivity.
			int h = (int)(2*sz*dpratio);
			ImageView iv = new ImageView(FC);
			Bitmap icon = globals.makebitmap(not.bitmap);
			iv.setImageBitmap(icon);
			if(not.string.equals("")) h = pixels;
			iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, h));
			dest.addView(iv);
		}
	}



	@Override
	public void drawcard(card card, boolean denyfacts){
		FC.addwikilink(card.leftn.string);
		FC.addwikilink(card.question);
		
		// With facts denied, both the topic and the prompt are blanked, leaving only the answers.
		if(denyfacts){
			globals.settextview(FC, R.id.topic_back, "");
			globals.setnotion3(FC, R.id.left_back, R.id.leftiv_back, "", null, null);
		}
		else{
			String left;
			// A question replaces the left side as the prompt and empties the topic; otherwise the
			// topic shows the card's dim.
			if(card.question != null){
				globals.settextview(FC, R.id.topic_back, "");
				left = card.question;
			}
			else{
				globals.settextview(FC, R.id.topic_back, card.dim);
				left = card.leftn.string;
			}
			globals.setnotion3(FC, R.id.left_back, R.id.leftiv_back, left, card.leftn.bitmap, null);
		}
		
		LinearLayout answerholder = (LinearLayout)FC.findViewById(R.id.right_back);
		answerholder.removeAllViews();
		// answers shrink when the facts list is shown below them
		float sz = 50;
		boolean showfacts = false;
		// Facts are listed only when denyfacts is off, globals.facts is 0 and the card has more
		// than one fact.
		if(!denyfacts && globals.facts == 0 && card.facts.length > 1){
			sz = 35;
			showfacts = true;
		}
		for(notion right : card.rightns)
			addnotion(answerholder, right, sz);
		
		LinearLayout facts_back = (LinearLayout)FC.findViewById(R.id.facts_back);
		facts_back.removeAllViews();
		
		if(showfacts){
			addtitle(facts_back, card.leftn);
			for(notion not : card.facts)
				addfact(facts_back, not);
		}
		
		// The slide animation follows FC.isforward, using R.anim.left when moving forward and
		// R.anim.right otherwise.
		if(FC.isforward){
			globals.startanimation(FC, R.id.linear_back, R.anim.left);
		}
		else{
			globals.startanimation(FC, R.id.linear_back, R.anim.right);
		}
	}

}
