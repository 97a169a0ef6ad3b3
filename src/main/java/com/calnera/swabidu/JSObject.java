/*
 * Bridge exposed to JavaScript in the WebView. It starts games for a chosen board size, gates the
 * larger boards behind the swabid_fan preference, renders the stored name lists as HTML and clears
 * records. All state lives in the shared preferences passed in, using the same keys that
 * BaseMemory writes.
 */
package com.calnera.swabidu;

import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class JSObject {

	SharedPreferences settings = null;
	WebView web;
	
	public JSObject(WebView web, SharedPreferences settings) {
		this.settings = settings;
		this.web = web;
	}
	
	
	/**
	 * Sets the swabid_fan flag, then on the UI thread steps the WebView back; if that throws,
	 * Memory is restarted instead.
	 */
	@JavascriptInterface
	public void richtig() {
		try {
			SharedPreferences.Editor ed = settings.edit();
			ed.putBoolean("swabid_fan", true);
			ed.commit();
	
			// WebView methods must be called on the UI thread, and JavaScript interface calls
			// arrive on another thread, so the work is posted.
			Helper.activity.mHandler.post(new Runnable() {
				public void run() {
					try {
						web.goBack();
					} catch (Exception e) {
						e.printStackTrace();
						try {
							Intent i = new Intent(Helper.activity, Memory.class );
			        		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    		Helper.activity.startActivity(i);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Intent i = new Intent(Helper.activity, Memory.class );
        		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    		Helper.activity.startActivity(i);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	@JavascriptInterface
	public void go(int row, int col) {
		// Boards with more than 4 rows open the question page until the swabid_fan flag is set.
		if (row > 4 && !settings.getBoolean("swabid_fan", false)) {
			web.loadUrl("file:///android_asset/fragen.html");
		} else {
			Intent it = new Intent(Helper.activity, MemorySpiel.class);
		    it.putExtra("row", row);
		    it.putExtra("col", col);
		    Helper.activity.startActivity(it);
		}
	}
	
	@JavascriptInterface
	public String printRek(int row, int col) {
		String re;
		String old = settings.getString(row + ":" + col, "");
		String[] ar = old.split(";");
		// An empty stored value splits into one empty string, which is reported as not yet played.
		if (ar.length < 1 || (ar.length == 1 && ar[0].length() <= 0)) {
			re = "<b>Noch nicht gespielt!</b>";
		} else {
			StringBuffer b = new StringBuffer();
			for (String s : ar) {
				String[] pre = s.split(",");
				// Each entry is shown as "count: name"; entries without exactly two
				// comma-separated fields are skipped.
				if (pre.length == 2) {
					b.append("<b>" + pre[1] + ":</b> " + pre[0] + "<br/>");
				}
			}
			re = b.toString();
		}
		return re;
	}
	
	@JavascriptInterface
	public void resetRek() {
		SharedPreferences.Editor ed = settings.edit();
		// Removes the name list and best score for the four board sizes 3x2, 4x3, 5x4 and 6x5.
		ed.remove("3:2");
		ed.remove("rekord:3:2");
		ed.remove("4:3");
		ed.remove("rekord:4:3");
		ed.remove("5:4");
		ed.remove("rekord:5:4");
		ed.remove("6:5");
		ed.remove("rekord:6:5");
		ed.commit();
		
		try {
			Intent i = new Intent(Helper.activity, Memory.class );
    		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		Helper.activity.startActivity(i);
    		Helper.toast("Rekorde zurückgesetzt");
    		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
