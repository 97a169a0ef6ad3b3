package com.calnera.swabidu;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * Base of every screen: the UI handler, the splash dialog and the dialogs that Helper asks for.
 */
public class BaseActivity extends Activity {

	/**
	 * Handed over across a configuration change; says whether the splash was up.
	 */
	public static class MyStateSaver {
		public boolean showSplashScreen = false;
	}

	public SaveHandler mHandler = new SaveHandler(this);
	private Dialog splashDialog = null;

	@Override
	public void onResume() {
		super.onResume();
		Helper.onResume(this);
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		MyStateSaver data = new MyStateSaver();
		data.showSplashScreen = splashDialog != null;
		removeSplashScreen();
		return data;
	}

	protected void showSplashScreen() {
		splashDialog = new Dialog(this, R.style.SplashScreen);
		splashDialog.setContentView(R.layout.splashscreen);
		splashDialog.setCancelable(false);
		splashDialog.show();
	}

	protected void removeSplashScreen() {
		if (splashDialog != null) {
			splashDialog.dismiss();
			splashDialog = null;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		if (id != R.id.dialog_alert && id != R.id.dialog_alertquestion) {
			return super.onCreateDialog(id);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(Helper.dialogTitel).setMessage(Helper.dialogMsg);
		if (id == R.id.dialog_alertquestion) {
			builder.setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Helper.dialogAction.start();
				}
			});
			builder.setNegativeButton(android.R.string.cancel, null);
		} else {
			builder.setPositiveButton(R.string.dialog_button_ok, null);
		}
		final AlertDialog dialog = builder.create();
		// The activity keeps the dialog once made, so each showing takes the current title and message.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			public void onShow(DialogInterface shown) {
				dialog.setTitle(Helper.dialogTitel);
				dialog.setMessage(Helper.dialogMsg);
			}
		});
		return dialog;
	}
}
