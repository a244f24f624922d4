/*
 * Lists the flashcard packages the user can open, drawn from a saved list, from a scan of external
 * storage and from four built-in entries. onCreate fills allfiles from the JSON cached in
 * globals.librarylist, adds the built-ins and sorts by title. When the scan button is pressed or
 * globals.needscan is set, scandir clears the list and shows a wait dialog, then posts delayscan.
 * That runs scandirB on the UI thread, which walks storage for packages, saves what it found and
 * redraws. redraw turns each list position into a text row: a tap loads and starts the quiz, and a
 * long press offers to delete the file and rescan.
 */
package com.alvitra.flashcards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Library extends Activity {
    
    private static final String DBG = "FlashCards";

    /**
     * Entries in display order; the index each row captures in addfile is a position in this list
     * at the time of the last redraw.
     */
    private ArrayList<onefile> allfiles = new ArrayList<onefile>();

    private Globals globals;

    /**
     * Holds whichever dialog was created last, so dontwait can dismiss the wait or error dialog
     * before another replaces it.
     */
    private AlertDialog alert = null;

    
    //****************************************************************    
    // read one entry of a zip file as text
    
    private String readzipfile( File path, String filename ) {
        // Returns null when the archive can't be opened, the entry is absent or its stream can't
        // be obtained, otherwise the entry's whole text.
        String result = null;
        ZipFile zipfile;
        try {
            zipfile = new ZipFile(path);
        } catch (ZipException e) {
            return result;
        } catch (IOException e) {
            return result;
        }
        try {
            ZipEntry e = zipfile.getEntry(filename);
            if (e == null) return result;
            
            InputStream is;
            try {
                is = zipfile.getInputStream(e);
            } catch (IOException ee) {
                return result;
            }
            result = datautils.slurpstream(is);
            return result;
        } finally {
            // Runs after either return inside the try, so the archive is closed whether or not the
            // entry was read; a close failure is ignored because the result is already decided.
            try { zipfile.close(); } catch (IOException ce) { }
        }
    }
    
    //****************************************************************    
    // read the title of a package
    
    private void searchzip( ArrayList<onefile> af, File file ) {
        // Only archives that contain a title.txt entry are listed; its trimmed text becomes the
        // title, and index -1 marks the entry as file-based rather than built-in.
        String filename = "title.txt";
        String s = readzipfile(file,filename);
        if (s==null) {
            return;
        }
        s = s.trim();
        af.add(new onefile(s,file.getPath(),-1));
    }


    //****************************************************************    
    // recursive

    private void searchdir( ArrayList<onefile> af, File d ) {
        // listFiles returns null for an unreadable directory, which ends this branch quietly;
        // recursion depth follows the directory depth.
        File[] ad = d.listFiles();
        if (ad==null) 
            return;
        
        for (File f:ad ) {
            if (f.isDirectory()) {
                searchdir(af,f);
            } else {
                String path = f.getName();
                // Case-sensitive suffix test, so both "flashcards.zip" itself and names such as
                // "capitals.flashcards.zip" qualify.
                if (path.endsWith("flashcards.zip"))
                    searchzip(af,f);
            }
        }
    }
    
    //****************************************************************
    // the "built-in" zip files that come with this program
    
    private void addinternals( ArrayList<onefile> af ) {
    // Built-ins carry a null filename and indexes 1 to 4; the null filename is what makes
    // longclickonfile refuse to delete them.
    if (globals.showbuiltins) {
        af.add(new onefile("* Atomic Symbols", null, 1) );
        af.add(new onefile("* Flags of Europe", null, 2) );
        af.add(new onefile("* US Presidential Succession", null, 3) );
        af.add(new onefile("* World Capitals", null, 4) );
    }
    }


    //****************************************************************
    
    private void dontwait() {
        // Does nothing when no dialog is tracked, so it can be called before every new dialog and
        // at the end of every redraw.
        if (alert==null) return;
        if (alert.isShowing())
            alert.dismiss();
        alert = null;
    }

    private void pleasewait( String extra ) {
        dontwait();
        // A null message means the generic scanning text; clickonfile passes the package path
        // instead.
        if (extra==null) extra = getString(R.string.scanning);

        alert = new AlertDialog.Builder(this)
                .setTitle(R.string.pleasewait)
                .setMessage(extra)
                .create();

        alert.show();
    }

    private void error( String msg ) {
        dontwait();

        // Replaces any current dialog; the cancel button only closes it.
        alert = new AlertDialog.Builder(this)
                .setTitle(R.string.error)
                .setNegativeButton(R.string.cancel,  
                                   new DialogInterface.OnClickListener() { public void onClick(DialogInterface d, int i) {} } )
                .setMessage(msg)
                .create() ;
        alert.show();
        
    }
    
    //****************************************************************    
    // remember what files were found
    
    private void savefilestoprefs( ArrayList<onefile> af ) {
        // Stores the list as {"files":[{"fn":path,"title":name}, ...]}; scandirB calls this before
        // addinternals so built-ins are never written. On a JSON error it logs and leaves
        // globals.librarylist as it was.
        try {
            JSONObject obj = new JSONObject();
            JSONArray arr = new JSONArray();
            int n = af.size();
            for ( int i = 0; i < n; i++ ) {
                onefile f = af.get(i);
                JSONObject file = new JSONObject();
                file.put("fn",f.filename);
                file.put("title",f.name);
                arr.put(file);
            }
            obj.put("files",arr);
            globals.librarylist = obj.toString();
            globals.savepreferences();
        } catch (JSONException e) {
            Log.e(DBG,"JSON Exception saving list");
            return;
        }        
    }

    //****************************************************************    
    // scan the filesystem for files
   
    private void scandir() {
        allfiles = new ArrayList<onefile>();
        // redraw comes before pleasewait because redraw ends with dontwait, which would dismiss a
        // wait dialog shown earlier.
        redraw();
        pleasewait(null);
        // The 100 ms delay lets the cleared list and the wait dialog be drawn before the blocking
        // walk begins; onehandler exists only after onCreate.
        onehandler.postDelayed(delayscan,100);
    }
    
    private void scandirB() {        
        // If storage isn't mounted, allfiles stays empty from scandir, so an empty list is saved
        // and only the built-ins show.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File fs = Environment.getExternalStorageDirectory();
            searchdir(allfiles,fs);
            System.gc();
        }
        savefilestoprefs(allfiles);
        addinternals(allfiles);
        // Sorts by title; the "* " prefix puts built-ins ahead of titles beginning with digits or
        // letters, since '*' sorts before them.
        Collections.sort(allfiles,new filesort());
        // Cleared so later resumes redraw the current list instead of rescanning.
        globals.needscan = false;
        redraw();       
    }

    
    //****************************************************************    
    // load files from saved preferences
    
    private void loadfilesfromprefs( ArrayList<onefile> af )
    throws JSONException
    {
        // Reads the format written by savefilestoprefs. A missing title becomes "" through
        // optString, while a missing "fn" throws and stops the loop, leaving the entries already
        // added in the list.
        String s = globals.librarylist;
        JSONObject obj = new JSONObject(s);
        JSONArray arr = obj.getJSONArray("files");
        int n = arr.length();
        for ( int i = 0; i < n; i++ ) {
            JSONObject x = arr.getJSONObject(i);
            String title = x.optString("title");
            String filename = x.getString("fn");
            af.add(new onefile(title,filename,-1));
        }
    }

    //****************************************************************

    private void downloadviacode() {
        Intent intent = new Intent();
        intent.setClass(this,Download.class);
        // Library is finished, so leaving the download screen doesn't return here.
        startActivity(intent);
        finish();        
    }

    //****************************************************************    
    // describe how to add files

    private void showaddhelp() {
        alert = new AlertDialog.Builder(this)
                 .setTitle(R.string.addingstrings)
                 .setMessage(R.string.addingstringsinst)
                 .setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() { public void onClick(DialogInterface d, int i) {} } )
                 .create();
        alert.show();
    }

    //****************************************************************    
    // the handler for background processing
    
    private Handler onehandler;
    private Runnable delayscan;

    
    //****************************************************************    

    @Override
    public void onConfigurationChanged( Configuration c ) {
        super.onConfigurationChanged(c);
    }
    
    
    //****************************************************************    

    @Override
    public void onCreate(Bundle b) {
        // Globals come from the application object and are initialised before super.onCreate, so
        // every step after this can rely on them.
        Globalcontainer gc = (Globalcontainer) getApplicationContext();
        globals = gc.globals;
        globals.init(this);
        super.onCreate(b);
        
        try {
            // The cached list fills the screen at once without a scan; a parse failure keeps
            // whatever entries were read before it.
            loadfilesfromprefs(allfiles);
        } catch ( JSONException e ) {
            // nothing
        }
        addinternals(allfiles);
        Collections.sort(allfiles,new filesort());

        // Created on the UI thread, so delayscan, and with it the whole scan, runs on that thread.
        onehandler = new Handler();
        delayscan = new Runnable() {
            public void run() {
                scandirB();
            }
        };
    }

    //*****************************************************************    
    // make a new view
    
    @Override
    public void onResume() {
        super.onResume();
        // The layout is inflated again on every resume, so the buttons are rebound and the rows
        // rebuilt; redraw needs the fileholder view from this layout.
        setContentView(R.layout.library);

        globals.cleanquiz();

        Button b_scan = (Button) findViewById(R.id.button_scan);
        b_scan.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                scandir();
            }
        } );
        
        Button b_download = (Button) findViewById(R.id.button_download);
        b_download.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                downloadviacode();
            }
        } );

        Button b_addhelp = (Button) findViewById(R.id.button_addhelp);
        b_addhelp.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                showaddhelp();
            }
        } );

        if (globals.needscan)
            scandir();
        else
            redraw();
    }
    

    /**
     * Rescans whatever delete returns, so the list shows what is really on disk.
     */
    private void deletefile( int i ) {
        onefile f = allfiles.get(i);
        File fi = new File( f.filename);
        fi.delete();
        scandir();
    }
    
    private void longclickonfile( int i ) {
        // A final copy is needed because the dialog's listener captures the index.
        final int ii = i;
        onefile f = allfiles.get(ii);
        if (f.filename==null) {
            error(getString(R.string.cantdelete));
            return;
        }
        
        // The confirmation shows both the title and the full path of the file to delete.
        String msg = f.name+"\n\n"+f.filename;
        alert = new AlertDialog.Builder(this)
                .setTitle(R.string.dodelete)
                .setMessage(msg)
                .setPositiveButton(R.string.ok,   
                                   new DialogInterface.OnClickListener() { public void onClick(DialogInterface d, int i) { deletefile(ii); } } )
                .setNegativeButton(R.string.cancel,  
                                   new DialogInterface.OnClickListener() { public void onClick(DialogInterface d, int i) {} } )
                .create() ;

        alert.show();
        
    }
    
    private void clickonfile( int i ) {
        onefile f = allfiles.get(i);
        pleasewait(f.filename);
        // loadquiz receives the built-in index and a null path, or -1 and a real path; a non-null
        // result is an error message to show.
        String err = globals.loadquiz(f.internalindex,f.filename);
        if (err!=null) {
            error(err);
        } else if (globals.quiz.missingfilenames.length>0) {
            error("There are missing files inside the archive.\n"+
                  "See <www.quizmaker.example/flashcards/> for instructions on adding images.\n\n"+
                  datautils.stringjoin(globals.quiz.missingfilenames,"\n") );
        } else {
            dontwait();
            globals.startquiz(null,true,false);
            Intent intent = new Intent();
            intent.setClass(this,Pause.class);
            startActivity(intent);
        }
    }

    //****************************************************************    

    private void addfile( LinearLayout rl, onefile f, int i, int alast ) {

        // Each entry is a centred 32sp text row spanning the full width.
        TextView t = new TextView(this);
        t.setText(f.name);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP,32);
        t.setLayoutParams( new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) );
        t.setGravity(Gravity.CENTER_HORIZONTAL);
        rl.addView(t);
        
        final int j = i; 
        t.setOnClickListener( new View.OnClickListener() {
            public void onClick( View v ) {
                clickonfile(j);
            }
        } );
        
        t.setOnLongClickListener( new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                longclickonfile(j);
                return true;
            }

        } );
        
        // Adds a separator after every row except the last: with three entries, alast is 2, so
        // separators follow rows 0 and 1. Each is a dark grey strip of 0.1sp text inset 50 pixels
        // on each side.
        if (i!=alast) {
            TextView ls = new TextView(this);      
            ls.setTextSize(TypedValue.COMPLEX_UNIT_SP,1F/10);
            ls.setText(" ");
            ls.setBackgroundColor(Color.DKGRAY);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
            llp.setMargins(50,0,50,0);
            ls.setLayoutParams(llp);
            rl.addView(ls);
        }
    }
    
    private void redraw() {
        // Rebuilds every row from allfiles; with an empty list nm1 is -1 and the loop adds
        // nothing. It also dismisses any wait dialog, which is how the scan's dialog closes.
        LinearLayout fileholder = (LinearLayout) Library.this.findViewById(R.id.fileholder);
            
        fileholder.removeAllViews();

        int n = allfiles.size();
        int nm1 = n-1;
        for ( int i = 0; i < n; i++ ) {
            onefile f = allfiles.get(i);
            addfile(fileholder,f,i,nm1);
        }
        dontwait();
        System.gc();
    }
    
    //****************************************************************    

    private class filesort implements Comparator<onefile> {
        public int compare( onefile o1, onefile o2 ) {
            // Plain String.compareTo, so the ordering is case-sensitive and uppercase titles come
            // before lowercase ones.
            return o1.name.compareTo(o2.name);
        }
    }
    
    
    /**
     * One list entry: name is the displayed title, filename is the package path or null for
     * built-ins, and internalindex is -1 for files or 1 to 4 for built-ins.
     */
    class onefile {
        String name; 
        String filename;
        int internalindex;
        
        onefile( String name_, String filename_, int index ) {
            name = name_;
            filename = filename_;
            internalindex = index;
        }
    }

}
