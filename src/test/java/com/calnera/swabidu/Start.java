package com.calnera.swabidu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the game as the Android host does and prints what the screen holds. Run only when named:
 * mvn -q test -Dtest=Start, with -Drow=3 -Dcol=2 to press that level on the start page.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() {
		Memory memory = Robolectric.buildActivity(Memory.class).setup().get();
		WebView view = memory.findViewById(R.id.webview);
		ShadowWebView web = shadowOf(view);
		web.getWebViewClient().onPageFinished(view, web.getLastLoadedUrl());
		System.out.println("Page: " + web.getLastLoadedUrl() + ", splash " + (ShadowDialog.getLatestDialog().isShowing() ? "up" : "gone"));

		String row = System.getProperty("row"), col = System.getProperty("col");
		if (row == null || col == null) {
			return;
		}
		((JSObject) web.getJavascriptInterface("elibera")).go(Integer.parseInt(row), Integer.parseInt(col));
		Intent next = shadowOf(memory).getNextStartedActivity();
		if (next == null) {
			System.out.println("Page: " + web.getLastLoadedUrl());
			return;
		}
		MemorySpiel game = Robolectric.buildActivity(MemorySpiel.class, next).setup().get();
		LinearLayout board = game.findViewById(R.id.layout);
		System.out.println(((TextView) game.findViewById(R.id.titel)).getText() + ": " + board.getChildCount() + " rows x "
				+ ((LinearLayout) board.getChildAt(0)).getChildCount() + " columns");
	}
}
