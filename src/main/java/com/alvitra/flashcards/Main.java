/*
 * Front screen of the app, offering buttons to reopen the last quiz, the library, downloads,
 * options and the licence text. onCreate takes the shared globals from the application object,
 * then finishes at once when a launcher start arrives in a task this activity doesn't root.
 * onResume rebuilds the layout and listeners each time and shows the licence dialog until the user
 * has accepted it. Screens are opened without finishing this one, so back returns here.
 */
package com.alvitra.flashcards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

//
// The Front or Main screen
//

public class Main extends Activity {
    
    private static final String DBG = "FlashCards";

    private Globals globals;

    //****************************************************************    

    @Override
    public void onConfigurationChanged( Configuration c ) {
        super.onConfigurationChanged(c);
    }
    
    /**
     * Persists acceptance, so onResume stops showing the licence dialog.
     */
    private void savegpl() {
        globals.isgplapproved = true;
        globals.savepreferences();
    }

    private void showgpl() {

        AlertDialog ad = new AlertDialog.Builder(this)
                .setTitle(R.string.gpltitle)
                .setMessage( Html.fromHtml(getString(R.string.gplmessage)) )
                .setPositiveButton(R.string.ok,   
                                   new DialogInterface.OnClickListener() { public void onClick(DialogInterface d, int i) { savegpl(); } } )
                .create();
        ad.show();
        ((TextView)ad.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    
    //****************************************************************    
    
    @Override
    public void onCreate(Bundle b) {
        Globalcontainer gc = (Globalcontainer) getApplicationContext();
        globals = gc.globals;
        globals.init(this);
        super.onCreate(b);

        boolean bad = false;

        // relaunched from the launcher while a task is already running
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action!=null && action.equals(Intent.ACTION_MAIN)) {
                bad = true;
            }
        }

        if (bad)
            finish();
        
    }

    //*****************************************************************    
    // make a new view
    
    @Override
    public void onResume() {
        super.onResume();

        globals.cleanquiz();

        setContentView(R.layout.main);

        Button b_demo = (Button) findViewById(R.id.button_demo);
        // An empty saved title keeps the label from the layout.
        if (!globals.lastquiz_title.equals("")) {
            b_demo.setText(globals.lastquiz_title);
        }
        b_demo.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // Success is judged afterwards by whether globals.quiz is set; if it isn't, the
                // button text is changed to an error message instead of opening the quiz.
                globals.loadquiz(globals.lastquiz_int,globals.lastquiz_filename);
                globals.startquiz(null,true,false);
                if (globals.quiz != null) 
                    startintent(Pause.class);
                else {
                    Button b_demo = (Button) findViewById(R.id.button_demo);
                    b_demo.setText(R.string.errorloading);
                }
            }
        });

        Button b_about = (Button) findViewById(R.id.button_about);
        b_about.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                showgpl();
            }
        });

        Button b_library = (Button) findViewById(R.id.button_library);
        b_library.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                startintent(Library.class);
            }
        });

        Button b_httpcode = (Button) findViewById(R.id.button_httpcode);
        b_httpcode.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                startintent(Download.class);
            }
        });
        
        Button b_options = (Button) findViewById(R.id.button_options);
        b_options.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                startintent(Options.class);
            }
        });

        // Checked on every resume, so the dialog returns each time until OK has been pressed.
        if (!globals.isgplapproved) {
            showgpl();
        }
        
    }

    private void startintent( Class cl ) {
        Intent intent = new Intent();
        intent.setClass(this,cl);
        startActivity(intent);
    }

}
