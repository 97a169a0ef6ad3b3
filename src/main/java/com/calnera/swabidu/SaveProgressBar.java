/*
 * Wraps a caller-supplied ProgressDialog so that showing, hiding, dismissing and querying it never
 * throw: each call catches any exception and prints its stack trace.
 */
package com.calnera.swabidu;

import android.app.Activity;
import android.app.ProgressDialog;

public class SaveProgressBar {
    ProgressDialog bar;
    Activity activity;

    public SaveProgressBar(Activity activity, ProgressDialog progessBar) {
        this.bar = progessBar;
        this.activity = activity;
    }

    public void show() {
        try {
            this.bar.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        try {
            // Only a dialog currently on screen is hidden. isShowing below returns false when the
            // query itself throws, so a failed check reads as hidden.
            if (this.bar.isShowing()) {
                this.bar.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismiss() {
        try {
            this.bar.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isShowing() {
        try {
            return this.bar.isShowing();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
