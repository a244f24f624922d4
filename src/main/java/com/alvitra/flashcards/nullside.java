package com.alvitra.flashcards;

/**
 * Implements every card side step as a no-op, so calls on it change nothing.
 */
public class nullside implements cardside
{
	public void setactivity(FlashCards act)
	{
	}

	public void setup()
	{
	}

	public void drawcard(card c, boolean backward)
	{
	}

	public void unsetup()
	{
	}
}
