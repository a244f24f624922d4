/*
 * Settings screen built from pairs and groups of radio buttons, one group per setting in globals.
 * onCreate loads the layout, checks the radios that match the current values through setradios,
 * then attaches one click listener to every id in allids. Each click goes to radioclick, which
 * sets the matching field and saves preferences at once, so there is no separate save step. Colour
 * themes are stored as three fields and recognised again by setcolors.
 */
package com.alvitra.flashcards;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

public class Options extends Activity {

    private static final String DBG = "FlashCards";

    private Globals globals;

    /**
     * Every id here must be a RadioButton in the options layout, since onCreate casts each one and
     * attaches a listener to it.
     */
    static final int[] allids = {
        R.id.repeat_options   ,
        R.id.norepeat_options ,
        R.id.simple_options   ,
        R.id.all_options      ,
        R.id.cards1of2_options,
        R.id.cards2of2_options,
        R.id.random_options   ,
        R.id.forward_options  ,
        R.id.reverse_options  ,
        R.id.facts_options    ,
        R.id.nofacts_options  ,
        R.id.white_options    ,
        R.id.blue_options     ,
        R.id.whiteonblack_options,
        R.id.blackonwhite_options,
        R.id.redonblack_options,
        R.id.animate_options  ,
        R.id.noanimate_options,
        R.id.showbuiltins_options,
        R.id.noshowbuiltins_options,
        R.id.vibrate_options  ,
        R.id.novibrate_options
    };
    
    
    //****************************************************************    

    @Override
    public void onConfigurationChanged( Configuration c ) {
        super.onConfigurationChanged(c);
    }

    //****************************************************************    

    @Override
    public void onCreate(Bundle b) {
        Globalcontainer gc = (Globalcontainer) getApplicationContext();
        globals = gc.globals;
        globals.init(this);
        super.onCreate(b);

        setContentView(R.layout.options);
        int n = allids.length;

        // Radios are checked from the stored values before any listener exists; the loop then
        // gives every id the same handler.
        setradios();
        for ( int i=0;i<n;i++ ) {
            RadioButton r = (RadioButton) findViewById(allids[i]);
            r.setOnClickListener( new View.OnClickListener() {
                public void onClick( View v ) { radioclick(v); }
            });
        }
    }

    private void setradio( int id ) {
        RadioButton r = (RadioButton) findViewById(id);
        // toggle only checks an unchecked radio button and leaves a checked one as it is.
        r.toggle();
    }

    /**
     * Identifies the theme from three fields together. frontjpeg "white" with black on white
     * selects the white theme, while the same colours with frontjpeg "" select black-on-white. A
     * combination matching no theme leaves every colour radio unchecked.
     */
    private void setcolors() {
        if (globals.frontjpeg.equals("white") &&
            globals.fgcolor==globals.black    &&
            globals.bgcolor==globals.white) {
            setradio(R.id.white_options);
        } else if (globals.frontjpeg.equals("blue") &&
                   globals.fgcolor==globals.black   &&
                   globals.bgcolor==globals.blue) {
            setradio(R.id.blue_options);
        } else if (globals.frontjpeg.equals("")) {
            if (globals.fgcolor==globals.white && globals.bgcolor==globals.black) {
                setradio(R.id.whiteonblack_options);
            } else if (globals.fgcolor==globals.black && globals.bgcolor==globals.white) {
                setradio(R.id.blackonwhite_options);
            } else if (globals.fgcolor==globals.red && globals.bgcolor==globals.black) {
                setradio(R.id.redonblack_options);
            }
        }

    }
    
    private void setradios() {

        setcolors();

        // A value outside the listed cases leaves that group unchecked; the same holds for the
        // switches below.
        switch ( globals.uimode ) {
        case 0: setradio(R.id.repeat_options   ); break;
        case 1: setradio(R.id.norepeat_options ); break;
        case 2: setradio(R.id.simple_options   ); break;
        }

        switch ( globals.subset ) {
        case 0: setradio(R.id.all_options      ); break;
        case 1: setradio(R.id.cards1of2_options); break;
        case 2: setradio(R.id.cards2of2_options); break;
        }

        switch ( globals.direction ) {
        case 0: setradio(R.id.random_options   ); break;
        case 1: setradio(R.id.forward_options  ); break;
        case 2: setradio(R.id.reverse_options  ); break;
        }

        switch ( globals.facts ) {
        case 0: setradio(R.id.facts_options    ); break;
        case 1: setradio(R.id.nofacts_options  ); break;
        }

        // Here 1 means animate and 0 means don't, the opposite order from the facts group above.
        switch ( globals.doanimation ) {
        case 0: setradio(R.id.noanimate_options); break;
        case 1: setradio(R.id.animate_options  ); break;
        }

        if (globals.showbuiltins)
            setradio(R.id.showbuiltins_options);
        else
            setradio(R.id.noshowbuiltins_options);

        // The flag is inverted: true checks the "no vibrate" button.
        if (globals.denyvibrate)
            setradio(R.id.novibrate_options  );
        else
            setradio(R.id.vibrate_options    );
    }

    //****************************************************************    

    private void radioclick( View v ) {
        // Maps each radio id to its field value; an id not listed changes nothing but is still
        // saved below.
        switch ( v.getId() ) {
        case R.id.repeat_options   : globals.uimode       = 0; break;
        case R.id.norepeat_options : globals.uimode       = 1; break;
        case R.id.simple_options   : globals.uimode       = 2; break;
        case R.id.all_options      : globals.subset       = 0; break;
        case R.id.cards1of2_options: globals.subset       = 1; break;
        case R.id.cards2of2_options: globals.subset       = 2; break;
        case R.id.random_options   : globals.direction    = 0; break;
        case R.id.forward_options  : globals.direction    = 1; break;
        case R.id.reverse_options  : globals.direction    = 2; break;
        // Each theme sets all three fields, so setcolors can recognise it on the next visit.
        case R.id.white_options    : globals.fgcolor      = globals.black;
                                     globals.bgcolor      = globals.white;
                                     globals.frontjpeg    = "white"; 
                                     break;
        case R.id.blue_options     : globals.fgcolor      = globals.black;
                                     globals.bgcolor      = globals.blue;
                                     globals.frontjpeg    = "blue"; 
                                     break;
        case R.id.whiteonblack_options:      
                                     globals.fgcolor      = globals.white;
                                     globals.bgcolor      = globals.black;
                                     globals.frontjpeg    = ""; 
                                     break;
        case R.id.blackonwhite_options:   
                                     globals.fgcolor      = globals.black;
                                     globals.bgcolor      = globals.white;
                                     globals.frontjpeg    = ""; 
                                     break;
        case R.id.redonblack_options:
                                     globals.fgcolor      = globals.red;
                                     globals.bgcolor      = globals.black;
                                     globals.frontjpeg    = ""; 
                                     break;
        case R.id.animate_options  : globals.doanimation  = 1; break;
        case R.id.noanimate_options: globals.doanimation  = 0; break;
        case R.id.showbuiltins_options: globals.showbuiltins = true; break;
        case R.id.noshowbuiltins_options: globals.showbuiltins = false; break;
        case R.id.vibrate_options  : globals.denyvibrate  = false; break;
        case R.id.novibrate_options: globals.denyvibrate  = true; break;
        case R.id.facts_options    : globals.facts        = 0; break;
        case R.id.nofacts_options  : globals.facts        = 1; break;
        }
        // Saved on every click, so leaving the screen by any route keeps the choice.
        globals.savepreferences();
    }

}
