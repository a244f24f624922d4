/*
 * Lets the user enter a code and password, fetches a card archive over HTTP on a background thread
 * and saves it to external storage. The click handler stores the trimmed-later fields code and
 * password, hides the form and posts a delayed runnable that starts a thread running
 * downloadfromserver. That method builds the query URL and calls httprequest, which returns the
 * body or null after showing an error; along the way httprequest may replace the shared filename
 * field from a response header. The name is checked by invalidfilename and the bytes are written
 * by writefile, after which Library is opened. Status text goes through splash, which can be
 * called from the worker thread.
 */
package com.alvitra.flashcards;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Download extends Activity 
{
	private static final String DBG = "FlashCards";

	private String code, password, filename;
	private Globals globals;
	private Handler onehandler;
	private Runnable delaydownload;

	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		// Binds the shared Globals to this activity's context before the layout is built.
		globals = ((Globalcontainer)getApplicationContext()).globals;
		globals.init(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download);
		onehandler = new Handler();
		// Runs 100 ms after the click, once the form is hidden and the status set; the request
		// itself then runs on a new thread, not the UI thread.
		delaydownload = new  Runnable() {
					public void run() {
						// the request runs on its own thread, off the UI thread
						new Thread() { public void run() { downloadfromserver(); } }.start();
						}
					};
		Button b_download = (Button) findViewById(R.id.button_httpdownload);
		b_download.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Read on the UI thread and kept in fields, because the worker thread trims and
				// encodes them later.
				code = ((EditText) Download.this.findViewById(R.id.code_httpdownload)).getText().toString();
				password = ((EditText) Download.this.findViewById(R.id.password_httpdownload)).getText().toString();
				// The form is not shown again anywhere in this class, so after any outcome only
				// the status text stays visible.
				disableui();
				onehandler.postDelayed(delaydownload,100);
				}
			});
	}

	private void disableui()
	{
		findViewById(R.id.layout_downloadui).setVisibility(View.GONE);
		splash("Downloading...");
	}

	/**
	 * Posts the text change through runOnUiThread so worker-thread code can report progress; the
	 * parameter is final so the inner Runnable can capture it.
	 */
	private void splash(final String message)
	{
		runOnUiThread(new Runnable() { public void run() {
			TextView tv = (TextView) findViewById(R.id.status_download);
			tv.setText(message);
			} });
	}

	/**
	 * True only for MEDIA_MOUNTED, so a read-only mount also counts as not ready.
	 */
	private boolean mediaready()
	{
		String state = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(state);
	}
	
	/**
	 * Returns true on failure and false only after both write and close succeed; every failure
	 * path sets a status message first. The file goes to external storage under
	 * Android/data/<package_name string>/downloads, and an existing file of the same name is
	 * overwritten.
	 */
	private boolean
	writefile(String filename, byte[] data)
	{
		boolean error = true;
		FileOutputStream FOUT;
		File F;
		
		if(!mediaready()) splash("Media not mounted");
		else {
			F = Environment.getExternalStorageDirectory();
			if (F == null) { splash("!getExternalStorageDirectory"); }
			else {
				String imgdir = F.getAbsolutePath();
				imgdir = imgdir + "/Android/data/"+getString(R.string.package_name)+"/downloads";
				F = new File(imgdir);
				// If mkdirs fails, opening the stream below throws and the "Error streaming" path
				// reports it.
				if(!F.exists()) F.mkdirs();
				F = new File(imgdir+"/"+filename);
				if(F==null) { splash("Error creating "+imgdir+filename); }
				else {
					FOUT = null;
					// The exception is swallowed; a null FOUT is reported on the next line
					// instead.
					try { FOUT = new FileOutputStream(F); } catch(FileNotFoundException fnf) { }
					if(FOUT==null) { splash("Error streaming "+imgdir+filename); }					
					else {
						try {
							FOUT.write(data);
							FOUT.close();
							error = false;
							} 
						catch (IOException ioe) {
							splash("Error writing to file");
							// Closes again after a failed write so the stream is released; a
							// second failure is ignored.
							try { FOUT.close(); } catch (IOException ce) { }
							}
						}
					}								
				}
			}
		return error;
		}	
	
	/**
	 * Returns the whole response body, or null once an error has been shown. A body whose first
	 * byte is '{' is read as a JSON error carrying a "message" field. Any other body is the card
	 * file, and a Content-disposition header can rename it: for attachment; filename="abc.zip" the
	 * 22-character prefix matches and substring(22, length-1) drops the closing quote, giving
	 * abc.zip.
	 */
	private byte[]
	httprequest(String address)
	{
		byte[] retval = null;	
	    HttpURLConnection urlConnection = null;
	    try 
	    {
	      URL url = new URL(address);
	      urlConnection = (HttpURLConnection) url.openConnection();
	      InputStream in = urlConnection.getInputStream();
	      retval = datautils.slurpstream2(in);
	      if(retval==null) throw new IOException("read failed");
	      if(retval[0]=='{') {
		      String	jsonstring,
		      			message;
	        	// it's probably an error message
	    	  jsonstring = new String(retval);
	    	  try {
	    		  JSONObject json = new JSONObject(jsonstring);
	    		  message = json.getString("message");
	    		  }
	    	  catch (JSONException jsone) 
	    	  {  message = "Unknown error. Is this an old version?\n"+jsonstring; }
	    	  splash(	"Error downloading cards: "+message );
	    	  // Null tells downloadfromserver to stop; the message is already on screen.
	    	  retval = null;   
	        } 
	      else {
	    	  Map<String,List<String>> hf = urlConnection.getHeaderFields(); 
	    	  if(hf!=null) {
	    		  List<String> cd = hf.get("Content-disposition");
	    		  if(cd!=null) {
	    			  String disposition;
	    			  // Only the first header value is examined.
	    			  disposition = cd.get(0);
	    			  if(disposition.substring(0, 22).equals("attachment; filename=\""))
	    			  {
	    				  filename = disposition.substring(22,disposition.length()-1);
	    				  }	    			  
	    			  }
	    		  }  
	          }

	      } 
	    catch (MalformedURLException e) { }
	    catch (IOException e) { splash("Error downloading cards: network error"); }
	    finally
	    {
	      urlConnection.disconnect();
	    }
	    return retval;
	}

	/**
	 * Rejects names containing '/', '\\' or a tab, so the name stays a single path component when
	 * appended to the downloads directory.
	 */
	private boolean
	invalidfilename()
	{
		int i, M;
		char C;
	
	M = filename.length();
	for(i=0; i<M; i++) {
		C = filename.charAt(i);
		switch(C)
		{
			case '/':
			case '\\':
			case '\t':
				return true;
			}
		}
	return false;
	}
	
	
	private void 
	downloadfromserver()
	{
		String	chkcode, chkpw, url;
		byte[]	result;

		splash(		"Connecting to cardserver.example" );
		code = code.trim();
		password = password.trim();	
		// Default name before the request, e.g. code "abc" gives "abc_flashcards.zip", unless the
		// response header replaces it.
		filename = code+"_flashcards.zip";
		// Raw values stay as a fallback if encoding throws; UTF-8 is always supported, so the
		// catch stays empty.
		chkcode = code;
		chkpw = password;
		try {
			// Escapes characters that would break the query string, e.g. "a b&c" becomes
			// "a+b%26c".
			chkcode = URLEncoder.encode(code,"UTF-8");
			chkpw = URLEncoder.encode(password,"UTF-8");
			}
		catch(UnsupportedEncodingException uee) { }
		url = "http://www.cardserver.example/flashcards/fetch?CODE="+chkcode+"&PASSWORD="+chkpw;
		result = httprequest(url);
		if(result!=null)
		{
			if(invalidfilename()) splash(	"Invalid filename. Old version? "+filename );	
			else {
				splash(	"Saving file to device" );
				// writefile returns true on failure and has already set the status, so nothing
				// more is done.
				if(writefile(filename,result)) return;
				splash(	"Success" );
				// Sets the shared flag before starting Library; finish removes this screen from
				// the back stack.
				globals.needscan = true;
				Intent intent = new Intent();
				intent.setClass(this, Library.class);
				startActivity(intent);
				finish();
				System.gc();
				}
			}
		}
	
}
