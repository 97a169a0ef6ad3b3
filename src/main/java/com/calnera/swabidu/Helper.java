/*
 * Static helpers that run UI work on the current activity's handler: toasts, dialogs shown by id
 * through the activity, alert dialogs built here, and a date formatter. All calls go through the
 * static activity field, so onResume must have stored an activity first. Message, title and dialog
 * id are passed through static fields that the posted runnables read only when they run.
 */
package com.calnera.swabidu;

import android.app.AlertDialog;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Date;

public class Helper {

	/**
	 * Set by onResume to the activity in front; every helper posts through its mHandler.
	 */
	public static BaseActivity activity = null;
	
	private static String toastText = null;
	public static final Runnable mToast = new Runnable() {
	    public void run() {
	        Toast.makeText(activity, toastText, Toast.LENGTH_LONG).show();
	    }
	};
	
	public static void onResume(BaseActivity _activity) {
		activity = _activity;
	}
	
	public static void toast(Exception e) {
		toast("Error:" + e.getLocalizedMessage());
		e.printStackTrace();
	}
	public static void toast(int resId) {
		toast(activity.getResources().getString(resId));
	}
	/**
	 * The shared runnable reads toastText only when it runs, so two toasts posted before either
	 * shows both display the later text.
	 */
	public static void toast(String mess) {
		toastText = mess;
		activity.mHandler.post(mToast);
	}
	
	protected static int dialogShow = 0;
	protected static Thread dialogAction = null;
	/**
	 * Shows the dialog whose id was last stored in dialogShow through the activity's own dialog
	 * handling.
	 */
	public static final Runnable mShowDialog = new Runnable() {
	    public void run() {
			activity.showDialog(dialogShow);
	    }
	};
	
	public static void showLayoutDialog(int x) {
		dialogShow = x;
		activity.mHandler.post(mShowDialog);
	}
	
	/**
	 * Stores the action in dialogAction before the dialog is shown.
	 */
	public static void showDialogRunnableAsk(int id, int titel, String msg, Thread action) {
		dialogAction = action;
		showDialog(id, titel, msg);
	}
	
	public static void showDialogConfirm(int msg, Thread action) {
		showDialogRunnableAsk(R.id.dialog_alertquestion, R.string.dialog_titel_confirm, activity.getResources().getText(msg).toString(), action);
	}
	
	public static void showDialogConfirm(String msg, Thread action) {
		showDialogRunnableAsk(R.id.dialog_alertquestion, R.string.dialog_titel_confirm, msg, action);
	}
	
	protected static String dialogMsg = "";
	protected static int dialogTitel = 0; 
	
	public static void showDialog(int x, int titel, String msg) {
		dialogMsg = msg;
		dialogTitel = titel;
		dialogShow = x;
		activity.mHandler.post(mShowDialog);
	}
	public static void showErrorDialog(Exception e) {
		showErrorDialog("", e);
	}
	public static void showErrorDialog(String string, Exception e) {
		if (e != null) {
			e.printStackTrace();
		}
		
		// A null exception leaves only the given prefix as the message.
		Helper.showDialog(R.id.dialog_alert, R.string.Dialog_Error_Titel, string + ((e == null) ? "" : e.getMessage()));
	}
	
	public static void showDialogAlert(final int titel, final String msg) {
		dialogMsg = msg;
		dialogTitel = titel;
		
		// Title and message are read from the static fields when the runnable runs on the UI
		// thread, not when this method is called.
		activity.mHandler.post(new Runnable() {
			public void run() {
				AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
	        	alertDialog.setTitle(dialogTitel);
	        	alertDialog.setMessage(dialogMsg);
	        	alertDialog.setCancelable(true);
	        	alertDialog.setIcon(activity.getResources().getDrawable(R.drawable.wuschel_icon));
	        	alertDialog.show();
			}
		});
	}
	
	/**
	 * A negative time means now; the month is Calendar's zero-based month and no part is
	 * zero-padded, giving "year_month_day".
	 */
	public static String formateDate(long ms) {
		if (ms < 0) {
			ms = new Date().getTime();
		}
		
		Calendar c = Calendar.getInstance();
		c.setTime(new Date(ms));
		return c.get(Calendar.YEAR) + "_" + (c.get(Calendar.MONTH)) + "_" + c.get(Calendar.DAY_OF_MONTH);
	}
}
