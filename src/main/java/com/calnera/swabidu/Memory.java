/*
 * Entry activity that shows the splash screen on a fresh start or when the retained state asks for
 * it.
 */
package com.calnera.swabidu;

import android.os.Bundle;

public class Memory extends Web {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only non-null after a configuration change, when it carries the earlier splash choice.
		MyStateSaver data = (MyStateSaver) getLastNonConfigurationInstance();
		if (data != null) {
			if (data.showSplashScreen) {
				showSplashScreen();
			}
		} else {
			showSplashScreen();
		}

		super.onCreate(savedInstanceState);
	}
}
