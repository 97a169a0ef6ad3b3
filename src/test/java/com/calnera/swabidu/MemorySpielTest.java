/*
 * Plays MemorySpiel boards by tapping their ImageView cells, and checks card turning, mismatch
 * counting and the stored records. Cells that share a picture are found through the activity's
 * setUiIds and setImageIds maps. A finished game is expected to show an alert with a name field.
 * Entering a name stores "name,errors" entries under "row:col" and the best error count under
 * "rekord:row:col". Taps alone do not show the result, so the tests idle the main looper before
 * reading the board or a dialog, and they also sleep before checking the delayed turn-back.
 */
package com.calnera.swabidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MemorySpielTest {

	/**
	 * The application's default preferences, where the tests expect the records to be written.
	 */
	private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/** Starts a 3x2 board with the extras that JSObject.go sends. */
	private static MemorySpiel start() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MemorySpiel.class).putExtra("row", 3).putExtra("col", 2);
		return Robolectric.buildActivity(MemorySpiel.class, it).setup().get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The board's cells, grouped by the picture dealt to them. */
	private static List<List<ImageView>> pairs(MemorySpiel game) {
		// A LinkedHashMap keeps pictures in the order they are first met on the board, so pair 0
		// is the pair whose first cell comes earliest.
		Map<Integer, List<ImageView>> byPicture = new LinkedHashMap<Integer, List<ImageView>>();
		LinearLayout board = game.findViewById(R.id.layout);
		for (int r = 0; r < board.getChildCount(); r++) {
			LinearLayout row = (LinearLayout) board.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++) {
				ImageView cell = (ImageView) row.getChildAt(c);
				byPicture.computeIfAbsent(picture(game, cell), k -> new ArrayList<ImageView>()).add(cell);
			}
		}
		return new ArrayList<List<ImageView>>(byPicture.values());
	}

	private static int picture(MemorySpiel game, ImageView cell) {
		// setUiIds maps the cell to its slot, and setImageIds maps that slot to the drawable dealt
		// there. Both are read straight from the activity's fields.
		return game.setImageIds.get(game.setUiIds.get(cell));
	}

	private static int shown(ImageView cell) {
		// This is the resource the drawable was created from. It equals R.drawable.swabidu while a
		// card lies face down.
		return shadowOf(cell.getDrawable()).getCreatedFromResId();
	}

	private static String klicks(MemorySpiel game) {
		return ((TextView) game.findViewById(R.id.klicks)).getText().toString();
	}

	/** Plays a 3x2 board to its end with the given number of mismatches. */
	private static MemorySpiel solve(int errors) {
		MemorySpiel game = start();
		List<List<ImageView>> pairs = pairs(game);
		// Each round turns the first cells of pair 0 and pair 1, which is one mismatch. The third
		// tap only turns both back, as the play test shows, so the next round starts with every
		// card face down.
		for (int i = 0; i < errors; i++) {
			pairs.get(0).get(0).performClick();
			pairs.get(1).get(0).performClick();
			pairs.get(0).get(0).performClick();
			idle();
		}
		// All taps here are matches, so the error count stays at the given number.
		for (List<ImageView> pair : pairs) {
			pair.get(0).performClick();
			pair.get(1).performClick();
		}
		idle();
		return game;
	}

	private static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void enterName(String name) {
		// The latest alert is the end-of-game one, and its custom view is expected to be an
		// EditText.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void playTurnsCardsKeepsPairsAndTurnsMismatchesBack() throws Exception {
		MemorySpiel game = start();
		// The extras 3 and 2 are expected to give the title of the easiest level.
		assertEquals("Spielstufe: Einfach", ((TextView) game.findViewById(R.id.titel)).getText().toString());
		List<List<ImageView>> pairs = pairs(game);
		assertEquals(3, pairs.size());
		for (List<ImageView> pair : pairs) {
			assertEquals(2, pair.size());
			assertEquals(R.drawable.swabidu, shown(pair.get(0)));
		}

		ImageView a = pairs.get(0).get(0), b = pairs.get(1).get(0), c = pairs.get(2).get(0);
		// The first pair matches and stays up. b and c then mismatch, which raises the count to
		// (1).
		a.performClick();
		pairs.get(0).get(1).performClick();
		b.performClick();
		c.performClick();
		assertEquals(" (1)", klicks(game));
		assertEquals(picture(game, c), shown(c));

		// The next tap turns both back at once and turns no card itself; a quick second tap adds
		// nothing.
		c.performClick();
		c.performClick();
		idle();
		assertEquals(R.drawable.swabidu, shown(b));
		assertEquals(R.drawable.swabidu, shown(c));
		assertEquals(picture(game, a), shown(a));

		// A mismatch left alone is expected to turn back by itself after a delay. The test sleeps,
		// then polls up to 30 times, idling each time, before it checks.
		b.performClick();
		c.performClick();
		assertEquals(" (2)", klicks(game));
		Thread.sleep(2000);
		for (int wait = 0; wait < 30 && shown(b) != R.drawable.swabidu; wait++) {
			Thread.sleep(100);
			idle();
		}
		assertEquals(R.drawable.swabidu, shown(b));
		assertEquals(R.drawable.swabidu, shown(c));
	}

	@Test
	public void finishedGamesKeepTheRecordAndItsNames() {
		solve(1);
		assertEquals(1, settings.getInt("rekord:3:2", -1));
		// The test expects ';' and ',' in a name to become '.', because those characters separate
		// the stored entries.
		enterName("Anna;B,C");
		assertEquals("Anna.B.C,1", settings.getString("3:2", ""));

		// A game without errors beats the record of 1. The name field comes prefilled with the
		// last name entered. A blank entry is stored under the default name, placed before the
		// older entry.
		solve(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Anna.B.C", ((EditText) shadowOf(dialog).getView()).getText().toString());
		enterName("  ");
		assertEquals(0, settings.getInt("rekord:3:2", -1));
		assertEquals("Unbekannt,0;Anna.B.C,1", settings.getString("3:2", ""));

		MemorySpiel game = solve(0);
		// Equalling the record adds no entry. The dialog must belong to the game that just ended,
		// not to an earlier board still alive in this test.
		assertTrue(latestMessage().endsWith("Du hast den Rekord erneut geschafft!"));
		assertSame(game, ((ContextWrapper) ShadowAlertDialog.getLatestAlertDialog().getContext()).getBaseContext());
		// A worse game leaves the stored entries unchanged as well.
		solve(1);
		assertTrue(latestMessage().endsWith("Dein bisheriger Rekord war 0 Fehler."));
		assertEquals("Unbekannt,0;Anna.B.C,1", settings.getString("3:2", ""));
	}
}
