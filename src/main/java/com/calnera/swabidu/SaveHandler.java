/*
 * Handler that runs the base Handler dispatch and, if it throws, shows the exception message as a
 * long Toast on the stored activity.
 */
package com.calnera.swabidu;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class SaveHandler extends Handler {
    Activity activity;

    public SaveHandler(Activity act) {
        this.activity = act;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            super.handleMessage(msg);
        } catch (Exception e) {
            Toast.makeText(this.activity, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
