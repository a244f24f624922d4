/*
 * Application subclass holding the Globals instance that activities reach through
 * getApplicationContext.
 */
package com.alvitra.flashcards;

import android.app.Application;

public class Globalcontainer extends Application
{
	public Globals globals = new Globals();
	}
