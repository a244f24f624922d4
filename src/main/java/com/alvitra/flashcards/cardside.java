/*
 * One card display: bind activity, set up views, draw cards, tear down.
 */
package com.alvitra.flashcards;

interface cardside 
{
	public void setactivity(FlashCards act);
	public void setup();
	void drawcard(card c, boolean backward);
	void unsetup();
}
