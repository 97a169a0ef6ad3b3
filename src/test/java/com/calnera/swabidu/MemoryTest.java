/*
 * Drives the Memory start screen through its WebView client and its key handling. BaseActivity's
 * splash dialog stays up until the start page reports finished. External links leave through an
 * ACTION_VIEW intent and asset links stay in the view. Back walks the view's history before it
 * leaves the activity, and a load error shows an alert. The client's callbacks are called by hand
 * because the shadow WebView loads no pages.
 */
package com.calnera.swabidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MemoryTest {

	/**
	 * One controller per test lets recreate() rebuild the same activity across a configuration
	 * change.
	 */
	private final ActivityController<Memory> controller = Robolectric.buildActivity(Memory.class);

	private static WebView web(Memory memory) {
		return memory.findViewById(R.id.webview);
	}

	private static void pageFinished(Memory memory, String url) {
		// The shadow WebView never finishes a load by itself, so the finished callback is invoked
		// directly.
		shadowOf(web(memory)).getWebViewClient().onPageFinished(web(memory), url);
	}

	@Test
	public void startShowsTheSplashOverTheStartPageUntilItHasLoaded() {
		Memory memory = controller.setup().get();
		Dialog splash = ShadowDialog.getLatestDialog();

		assertEquals(Web.MAIN_URL, shadowOf(web(memory)).getLastLoadedUrl());
		assertTrue(splash.isShowing());
		pageFinished(memory, Web.MAIN_URL);
		assertFalse(splash.isShowing());
	}

	@Test
	public void splashComesBackAfterAConfigurationChangeOnlyIfItWasUp() {
		// When the activity is recreated before the page finishes, the splash is still up, so
		// onRetainNonConfigurationInstance records it. The new activity is expected to show the
		// splash again.
		controller.setup();
		Memory memory = controller.recreate().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Once the page has finished, the splash is gone. A recreate must then show no new dialog,
		// which the unchanged count of shown dialogs checks.
		pageFinished(memory, Web.MAIN_URL);
		int shown = ShadowDialog.getShownDialogs().size();
		controller.recreate();
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void linksBackAndLoadErrors() {
		Memory memory = controller.setup().get();
		WebView view = web(memory);
		ShadowWebView shadow = shadowOf(view);
		WebViewClient client = shadow.getWebViewClient();

		assertTrue(client.shouldOverrideUrlLoading(view, "https://example.org/swabidu"));
		Intent external = shadowOf(memory).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, external.getAction());
		assertEquals("https://example.org/swabidu", external.getDataString());

		// doLoading is expected to open a "path" extra outside the view.
		memory.setIntent(new Intent().putExtra("path", "https://example.org/hilfe"));
		memory.doLoading();
		assertEquals("https://example.org/hilfe", shadowOf(memory).getNextStartedActivity().getDataString());
		memory.loadURL("file:///android_asset/fragen.html");
		assertEquals("file:///android_asset/fragen.html", shadow.getLastLoadedUrl());

		// In-asset links stay in the view; Back then steps back in its history.
		client.shouldOverrideUrlLoading(view, "file:///android_asset/fragen.html");
		// No started intent means the link was kept in the view.
		assertEquals(null, shadowOf(memory).getNextStartedActivity());
		shadow.pushEntryToHistory(Web.MAIN_URL);
		shadow.pushEntryToHistory("file:///android_asset/fragen.html");
		// onKeyDown is called directly here. With the start page behind the question page, Back is
		// expected to go back once and keep the activity open.
		assertTrue(memory.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(memory.isFinishing());

		// On the start page Back leaves the activity.
		client.onPageStarted(view, Web.MAIN_URL, null);
		memory.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		memory.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, shadow.getGoBackInvocations());
		assertTrue(memory.isFinishing());

		// Any load error, even one on an asset page, is expected to show the network error alert.
		client.onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", "file:///android_asset/start.html");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Es ist ein Netzwerkfehler aufgetreten!"));
	}
}
