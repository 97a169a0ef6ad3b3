/*
 * Tests the JSObject bridge that the page script reaches under the name elibera, calling its
 * methods as the script would. Each test checks the started intents, the loaded pages, the alert
 * dialogs and the stored preferences. Levels go in as row and column, and preferences hold entries
 * keyed "row:col", "rekord:row:col" counters and a swabid_fan flag. The last test ties the
 * packaged HTML to the bridge, so renaming a bridge method in either place, or dropping its
 * JavascriptInterface annotation, fails here.
 */
package com.calnera.swabidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class JSObjectTest {

	private static final String FRAGEN = "file:///android_asset/fragen.html";

	private final Memory memory = Robolectric.buildActivity(Memory.class).setup().get();
	private final WebView view = memory.findViewById(R.id.webview);
	private final ShadowWebView web = shadowOf(view);
	/**
	 * The bridge is fetched under the same name the page script uses.
	 */
	private final JSObject elibera = (JSObject) web.getJavascriptInterface("elibera");
	private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(memory);

	/**
	 * Reading the next started activity consumes it, so each call checks one intent. row and col
	 * default to 0 when missing, which no tested level uses.
	 */
	private void assertGameStarted(int row, int col) {
		Intent next = shadowOf(memory).getNextStartedActivity();
		assertEquals(MemorySpiel.class.getName(), next.getComponent().getClassName());
		assertEquals(row, next.getIntExtra("row", 0));
		assertEquals(col, next.getIntExtra("col", 0));
	}

	@Test
	public void goStartsTheChosenLevel() {
		elibera.go(3, 2);
		assertGameStarted(3, 2);
	}

	@Test
	public void largeLevelsAskTheFanQuestionUntilItIsAnswered() {
		// Until the question is answered, a 5x4 level starts no game and loads the question page
		// instead.
		elibera.go(5, 4);
		assertNull(shadowOf(memory).getNextStartedActivity());
		assertEquals(FRAGEN, web.getLastLoadedUrl());

		// A wrong answer's alert shows as the "Info:" dialog, whose OK lets the page go on.
		AtomicBoolean confirmed = new AtomicBoolean();
		// The receiver runs once the result is settled, and getResult is true only after confirm.
		// The flag therefore shows that the dialog's OK confirmed the page's alert.
		JsResult result = new JsResult(r -> confirmed.set(r.getResult()));
		assertTrue(web.getWebChromeClient().onJsAlert(view, FRAGEN, "Leider falsch!", result));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Info:", shadowOf(alert).getTitle().toString());
		assertEquals("Leider falsch!", shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(confirmed.get());

		// The start page must sit behind the question page in the history, since richtig is
		// expected to step back to it. The looper is idled before the URL is read.
		web.pushEntryToHistory(Web.MAIN_URL);
		web.pushEntryToHistory(FRAGEN);
		elibera.richtig();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Web.MAIN_URL, view.getOriginalUrl());
		elibera.go(5, 4);
		assertGameStarted(5, 4);
	}

	@Test
	public void printRekListsTheStoredEntries() {
		assertEquals("<b>Noch nicht gespielt!</b>", elibera.printRek(3, 2));
		// Entries are name,count pairs split by ';'. The test expects a part without a comma to be
		// skipped and the rest to keep their stored order.
		settings.edit().putString("4:3", "Neu,2;kaputt;Alt,5").commit();
		assertEquals("<b>2:</b> Neu<br/><b>5:</b> Alt<br/>", elibera.printRek(4, 3));
	}

	@Test
	public void resetRekClearsTheRecordsAndReturnsToTheStartPage() {
		// Each level gets an entry and a rekord counter beside the flag, nine keys in all. After
		// the reset only one key is expected to remain.
		SharedPreferences.Editor ed = settings.edit().putBoolean("swabid_fan", true);
		for (String level : new String[] {"3:2", "4:3", "5:4", "6:5"}) {
			ed.putString(level, "Anna,1").putInt("rekord:" + level, 1);
		}
		ed.commit();

		elibera.resetRek();
		assertEquals(1, settings.getAll().size());
		Intent next = shadowOf(memory).getNextStartedActivity();
		assertEquals(Memory.class.getName(), next.getComponent().getClassName());
		// The mask tests only CLEAR_TOP, so other flags may be set as well.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Rekorde zur\u00fcckgesetzt", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void packagedPagesCallTheBridgeMethodsTheyMayReach() throws Exception {
		String start = read("start.html"), fragen = read("fragen.html");
		// Each call must appear in start.html exactly as written, spacing included, after
		// "elibera.".
		for (String call : new String[] {"go(3, 2)", "go(4, 3)", "go(5, 4)", "go(6, 5)", "printRek(3, 2)", "printRek(6, 5)", "resetRek()"}) {
			assertTrue(call, start.contains("elibera." + call));
		}
		assertTrue(fragen.contains("elibera.richtig()"));
		assertTrue(fragen.contains("alert("));
		// getDeclaredMethods also returns private methods, so every method declared in JSObject
		// must carry the annotation, not only the ones the pages call.
		for (Method method : JSObject.class.getDeclaredMethods()) {
			assertNotNull(method.getName(), method.getAnnotation(JavascriptInterface.class));
		}
	}

	private String read(String page) throws Exception {
		try (InputStream in = memory.getAssets().open(page)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
