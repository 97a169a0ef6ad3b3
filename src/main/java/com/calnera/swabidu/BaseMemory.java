/*
 * Runs a card-matching memory game on a grid of sizeRow by sizeCol image views. A subclass sets
 * the grid size and max (the total cell count) and then calls init. init builds the rows of
 * face-down views and hands over to init2, which picks distinct images, places each on two random
 * cells and registers this class as the click listener. onClick turns cards and flips a mismatched
 * pair back after two seconds through a Timer and the activity handler. It counts mismatches, and
 * after the last pair compares that count with the stored best, possibly asking for a name through
 * addRekord.
 */
package com.calnera.swabidu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class BaseMemory extends BaseActivity implements View.OnClickListener {

	protected int sizeRow = 2;
	protected int sizeCol = 3;
	/**
	 * Holds the total number of cells until init2 halves it in place into the number of pairs, so
	 * init2 must run exactly once per board.
	 */
	protected int max = 6;
	/**
	 * Maps a cell key "row,col" to the drawable resource dealt onto that cell.
	 */
	protected HashMap<String, Integer> setImageIds = new HashMap<String, Integer>();
	/**
	 * Keyed by drawable resource, not by cell, so once a pair is found both of its cards ignore
	 * further clicks.
	 */
	protected HashMap<Integer, Boolean> solved = new HashMap<Integer, Boolean>();
	/**
	 * Reverse lookup from a clicked view to its "row,col" key in setImageIds.
	 */
	protected HashMap<ImageView, String> setUiIds = new HashMap<ImageView, String>();
	/**
	 * Pairs still to find; the end-of-game check fires when this reaches zero.
	 */
	protected int left = 3;
	/**
	 * Counts only mismatched attempts; this is the score shown beside the title and stored as the
	 * record.
	 */
	protected int clickCount = 0;
	
	private TimerTask task = null;
	private Timer timer = null;
	/**
	 * First card turned in the current attempt, or null when no card of an attempt is face up;
	 * clicked1ResId holds its resource, -1 meaning none.
	 */
	private ImageView clicked1 = null;
	private ImageView clicked2 = null;
	private int clicked1ResId = -1;
	/**
	 * True while a mismatched pair is face up and the flip-back timer is pending.
	 */
	private boolean blockClick = false;
	
	TextView klicksText;
	
	protected void init() {
		setContentView(R.layout.memory);
		
		TextView titel = findViewById(R.id.titel);
		this.klicksText = findViewById(R.id.klicks);
		// Only 3, 4 and 5 rows get their own label; any other row count falls through to the last
		// label.
		titel.setText("Spielstufe: " + (sizeRow == 3 ? "Einfach" : sizeRow == 4 ? "Mittel" : sizeRow == 5 ? "Schwer" : "Sehr schwer"));
	    
		LinearLayout table = findViewById(R.id.layout);
	    Display display = getWindowManager().getDefaultDisplay(); 
	    int width = display.getWidth();
	    int height = display.getHeight();
	    
	    // Each cell is a square whose side is the smaller of the per-column width and per-row
	    // height, e.g. 1080x1920 with 3 columns and 4 rows gives min(360, 480) = 360.
	    int min = width / sizeCol;
	    int l = height / sizeRow;
	    min = min < l ? min : l;
	    width = min;
	    height = min;
	    
	    
	    Matrix m = new Matrix();
	    Bitmap bitlogo = BitmapFactory.decodeResource(getResources(), R.drawable.swabidu);
	    Drawable drawlogo = getResources().getDrawable(R.drawable.swabidu);
	    // When the cell fits inside the logo in both directions the logo is shrunk keeping its
	    // aspect ratio; otherwise each axis is scaled separately to fill the cell.
	    if (width <= bitlogo.getWidth() && height <= bitlogo.getHeight()) {
	        RectF src = new RectF(0, 0, bitlogo.getWidth(), bitlogo.getHeight());
	        RectF dst = new RectF(0, 0, width, height);
	        m.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
	    } else {
	    	 float scale = ((float) width / (float) bitlogo.getWidth());
	    	  float scale2 = ((float) height / (float) bitlogo.getHeight());
	    	 m.setScale(scale, scale2);
	    }
	    
	  
	    for (int i = 0; i < sizeRow; i++) {
			LinearLayout row = new LinearLayout(this);
			row.setPadding(0, 0, 0, 0);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			row.setLayoutParams(lp);
			row.setOrientation(LinearLayout.HORIZONTAL);
	    	
	    	for (int j = 0; j < sizeCol; j++) {
	    		ImageView img = new ImageView(this);
	    		img.setMaxHeight(height);
	    		img.setMaxWidth(width);
	    		img.setAdjustViewBounds(true);
	    		ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    		img.setLayoutParams(lp2);
	    		
	    		// Every view shares the same back drawable and matrix; onClick later replaces the
	    		// image per view with setImageResource.
	    		img.setImageDrawable(drawlogo);
	    		img.setImageMatrix(m);
	    		img.setScaleType(ImageView.ScaleType.MATRIX);
	    		
	    		// The id from getImgId is what init2 later uses with findViewById to find this
	    		// view again.
	    		img.setId(getImgId(i, j));
	    		row.addView(img);
	    	}
			table.addView(row);
	    }
		
		init2();
	}

	/**
	 * Deals the image pairs onto the board and registers the click listeners.
	 */
	protected void init2() {
		// Integer division, e.g. 12 cells in a 4x3 grid give 6 pairs.
		max = max / 2;
		left = max;
		this.clickCount = 0;
		solved = new HashMap<Integer, Boolean>();
		
		System.out.println("init:" + max + "," + sizeRow + "," + sizeCol);
		
		Vector<Integer> ii = new Vector<Integer>();
		// Chooses one distinct drawable per pair: up to 50 random tries among the first 11 image
		// indices when there are at most 3 pairs, otherwise among all 18.
		for (int i = 0; i < max; i++) {
			
			Random rnd = new Random();
			int s = -1;
			for (int j = 0; j < 50; j++) {
				int l = rnd.nextInt(max <= 3 ? 11 : 18);
				int k = getImgResId(l);
				if (!ii.contains(k)) {
					s = k;
					break;
				}	
			}
			
			// Fallback scan of the first max indices; since only i < max images are taken so far,
			// one of them is always free, so s is never left at -1.
			if (s < 0) {
				for (int j = 0; j < max; j++) {
					int k = getImgResId(j);
					if (!ii.contains(k)) {
						s = k;
						break;
					}
				}
			}
			ii.add(s);
		}
		
		for (int i = 0; i < ii.size(); i++) {
			Random rndr = new Random();
			Random rndc = new Random();

			// Each chosen image goes onto two cells: up to 50 random cell tries, then the first
			// free cell in row-major order.
			for (int j = 0; j <= 1; j++) { //each on 2 fields
				boolean isset = false;
				for (int k = 0; k < 50; k++) {
					int rr = rndr.nextInt(sizeRow);
					int rc = rndc.nextInt(sizeCol);
					String id = rr + "," + rc;
					if (!setImageIds.containsKey(id)) {
						isset = true;
						setImageIds.put(id, ii.get(i));
						break;
					}
				}
				
				if (!isset) { // find free place
					for (int k = 0; k < sizeRow; k++) {
						for (int l = 0; l < sizeCol; l++) {
							String id = k + "," + l;
							if (!setImageIds.containsKey(id)) {
								isset = true;
								setImageIds.put(id, ii.get(i));
								break;
							}
						}
						if (isset) {
							break;
						}
					}
				}
			}
		}
		
		// Only cells whose view exists get a listener; the map lets onClick turn a clicked view
		// back into its cell key.
		for (int i = 0; i < sizeRow; i++) {
			for (int j = 0; j < sizeCol; j++) {
				int id = getImgId(i, j);
				String did = (i + "," + j);
				ImageView img = findViewById(id);
				if (img != null) {
					setUiIds.put(img, did);
					img.setOnClickListener(this);
				}
			}
		}
	}
	
	/**
	 * Maps indices 0 to 17 to distinct card drawables; any other index returns 0.
	 */
	private int getImgResId(int i) {
		int g = 0;
		switch (i) {
		case 0:
			g = R.drawable.babystift;
			break;
		case 1:
			g = R.drawable.dapse;
			break;
		case 2:
			g = R.drawable.hicks;
			break;
		case 3:
			g = R.drawable.klappa;
			break;
		case 4:
			g = R.drawable.muetzchenblau;
			break;
		case 5:
			g = R.drawable.woerga;
			break;
		case 6:
			g = R.drawable.wuschel;
			break;
		case 7:
			g = R.drawable.dreirad;
			break;
		case 8:
			g = R.drawable.getiei;
			break;
		case 9:
			g = R.drawable.glatz;
			break;
		case 10:
			g = R.drawable.hexe;
			break;
		case 11:
			g = R.drawable.snief;
			break;
		case 12:
			g = R.drawable.tauschen;
			break;
		case 13:
			g = R.drawable.sniefmitgeti;
			break;
		case 14:
			g = R.drawable.tausch2;
			break;
		case 15:
			g = R.drawable.wurlimitbuch;
			break;
		case 16:
			g = R.drawable.muetzchengruen;
			break;
		case 17:
			g = R.drawable.logo;
			break;
		}
		return g;
	}
	
	/**
	 * Covers rows and columns 0 to 5, so the largest supported board is 6x6; other positions
	 * return -1.
	 */
	private int getImgId(int i, int j) {
		int id = -1;
		if (i == 0 && j == 0) {
			id = R.id.bild11;
		} else if (i == 0 && j == 1) {
			id = R.id.bild12;
		} else if (i == 0 && j == 2) {
			id = R.id.bild13;
		} else if (i == 0 && j == 3) {
			id = R.id.bild14;
		} else if (i == 0 && j == 4) {
			id = R.id.bild15;
		} else if (i == 0 && j == 5) {
			id = R.id.bild16;
		} else if (i == 1 && j == 0) {
			id = R.id.bild21;
		} else if (i == 1 && j == 1) {
			id = R.id.bild22;
		} else if (i == 1 && j == 2) {
			id = R.id.bild23;
		} else if (i == 1 && j == 3) {
			id = R.id.bild24;
		} else if (i == 1 && j == 4) {
			id = R.id.bild25;
		} else if (i == 1 && j == 5) {
			id = R.id.bild26;
		} else if (i == 2 && j == 0) {
			id = R.id.bild31;
		} else if (i == 2 && j == 1) {
			id = R.id.bild32;
		} else if (i == 2 && j == 2) {
			id = R.id.bild33;
		} else if (i == 2 && j == 3) {
			id = R.id.bild34;
		} else if (i == 2 && j == 4) {
			id = R.id.bild35;
		} else if (i == 2 && j == 5) {
			id = R.id.bild36;
		} else if (i == 3 && j == 0) {
			id = R.id.bild41;
		} else if (i == 3 && j == 1) {
			id = R.id.bild42;
		} else if (i == 3 && j == 2) {
			id = R.id.bild43;
		} else if (i == 3 && j == 3) {
			id = R.id.bild44;
		} else if (i == 3 && j == 4) {
			id = R.id.bild45;
		} else if (i == 3 && j == 5) {
			id = R.id.bild46;
		} else if (i == 4 && j == 0) {
			id = R.id.bild51;
		} else if (i == 4 && j == 1) {
			id = R.id.bild52;
		} else if (i == 4 && j == 2) {
			id = R.id.bild53;
		} else if (i == 4 && j == 3) {
			id = R.id.bild54;
		} else if (i == 4 && j == 4) {
			id = R.id.bild55;
		} else if (i == 4 && j == 5) {
			id = R.id.bild56;
		} else if (i == 5 && j == 0) {
			id = R.id.bild61;
		} else if (i == 5 && j == 1) {
			id = R.id.bild62;
		} else if (i == 5 && j == 2) {
			id = R.id.bild63;
		} else if (i == 5 && j == 3) {
			id = R.id.bild64;
		} else if (i == 5 && j == 4) {
			id = R.id.bild65;
		} else if (i == 5 && j == 5) {
			id = R.id.bild66;
		}
		return id;
	}

	@Override
	public void onClick(View vie) {
		// A click during the 2 s reveal cancels the timer and runs the reset at once, unless the
		// reset already ran or is under way. That click is consumed and turns no card.
		if (blockClick) {
			timer.cancel();
			if (task.cancel()) {
				task.run();
			}
		} else {
			// Turns the clicked view into its cell key and then into the drawable dealt there.
			ImageView img = (ImageView) vie;
			String id = setUiIds.get(img);
			System.out.println("check:" + img + ":" + id + ":" + vie);
			int res = setImageIds.get(id);

			// Cards of already found pairs ignore clicks and stay face up.
			if (!solved.containsKey(res)) {
				img.setImageResource(res);
				System.out.println(clickCount + ":" + res + ":" + clicked1ResId);

				if (clicked1 == null) {
					clicked1 = img;
					clicked1ResId = res;
				} else if (clicked1 != img) {
					// A mismatch counts as an error and blocks further turns until the pair is
					// flipped back.
					if (clicked1ResId != res) {
						clickCount++;
						this.klicksText.setText(" (" + clickCount + ")");
						blockClick = true;
						clicked2 = img;
						// TimerTask runs on the timer thread, so the view changes and state reset
						// are posted to the UI thread through mHandler.
						task = new TimerTask() {
							@Override
							public void run() {
								System.out.println("run timer");
								mHandler.post(new Runnable() {
									public void run() {
										clicked1.setImageResource(R.drawable.swabidu);
										clicked2.setImageResource(R.drawable.swabidu);
										clicked1 = null;
										clicked2 = null;
										timer.cancel();
										blockClick = false;
										clicked1ResId = -1;
									}
								});
							}
						};

						// A new Timer per mismatch; it is cancelled both by the reset itself and
						// by an early click.
						timer = new Timer();
						timer.schedule(task, 2000);

					} else {
						// A match leaves both cards face up and clears the attempt state without
						// any delay.
						solved.put(res, true);
						clicked1 = null;
						clicked2 = null;
						blockClick = false;
						clicked1ResId = -1;
						left--;

						if (left <= 0) {
							SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
							// The best score per board size is stored under "rekord:rows:cols" as
							// the lowest mismatch count.
							String idR = "rekord:" + sizeRow + ":" + sizeCol;
							int rekord = settings.getInt(idR, -1);
							String msg = "Du hast Swabidu-Memory mit nur " + clickCount + " Fehlern gelöst!"; 
							// True on the first finish or when the score ties or beats the best,
							// e.g. best 5 and 3 errors now.
							if (rekord < 0 || rekord >= clickCount || rekord == clickCount) {
								msg = msg + " \nDu hast den Rekord erneut geschafft!";
								// Only a strictly better or first score is saved; the name prompt
								// then replaces the congratulation dialog. A tie, e.g. best 3 and
								// 3 now, falls through to the dialog with the repeat message.
								if (rekord != clickCount) {
									SharedPreferences.Editor ed = settings.edit();
									ed.putInt(idR, clickCount);
									ed.commit();
									addRekord(settings, sizeRow + ":" + sizeCol, clickCount);
									return;
								} 
							} else {
								// A worse score, e.g. best 2 and 3 now, keeps the stored best and
								// shows it in the message.
								msg = msg + " \nDein bisheriger Rekord war " + rekord + " Fehler.";
							}
							
							Helper.showDialogAlert(R.string.titel_gratulation, msg);
						}
					}
				}
			}	
		}
	}
	
	/**
	 * The score list for a board lives under "rows:cols" as "name,count" entries joined by ";",
	 * newest first.
	 */
	private void addRekord(final SharedPreferences settings, final String id, final int rekord) {
		String old = settings.getString(id, "");
		String[] ar = old.split(";");
		
	 	AlertDialog.Builder alert = new AlertDialog.Builder(BaseMemory.this);
	    alert.setTitle("Neuer Rekord:");
	    alert.setMessage("Bitte gib deinen Namen ein:");
	    		  
	    final EditText input = new EditText(BaseMemory.this);
	    // The name field is prefilled with the newest entry's name; with no list the split yields
	    // one empty string, so the field stays empty.
	    if (ar.length > 0) {
	    	String[] pre = ar[0].split(",");
	    	input.setText(pre[0]);
	    }
	    alert.setView(input);

	    alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int whichButton) {
	           // Commas and semicolons are turned into dots so the name cannot break the stored
	           // list format.
	           String value = input.getText().toString().replace(";", ".").replace(",", ".").trim();
	           if (value.length() <= 0) {
	        	   value = "Unbekannt";
	           }
	           
	           // The list is read again when Ok is pressed, since the value read when the dialog
	           // opened may be out of date by then.
	           String old = settings.getString(id, "");
	           String[] ar = old.split(";");
	   			
	   			// Splitting an empty string yields one empty element, which would add an empty
	   			// entry after the separator, so it is dropped.
	   			if (old.length() <= 0) {
	   				ar = new String[0];
	   			}
	   			// The new entry is prepended, e.g. "X,4" plus name Y with 2 errors becomes
	   			// "Y,2;X,4".
	   			String[] na = new String[ar.length + 1];
	   		    System.arraycopy(ar, 0, na, 1, ar.length);
				na[0] = value + "," + rekord;
	   				
	   			StringBuffer buf = new StringBuffer();
	   			for (int i = 0; i < na.length; i++) {
	   				if (na[i] != null) {
		   				if (i > 0) {
		   					buf.append(";");
		   				}	
	   					buf.append(na[i]);
	   				}
	   			}
	   				
	   			SharedPreferences.Editor ed = settings.edit();
	   			ed.putString(id, buf.toString());
	   			ed.commit();
	           }
	    });
	    alert.show();
	}

}
