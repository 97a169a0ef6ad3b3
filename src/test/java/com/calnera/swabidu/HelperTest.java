/*
 * Robolectric tests of Helper's dialogs, its toast and SaveProgressBar, each run against a live
 * Memory activity. Helper sets the shared title, message and action fields that
 * BaseActivity.onCreateDialog reads. Each test idles the main looper before reading what is shown.
 */
package com.calnera.swabidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

	/**
	 * setup() runs onResume, where BaseActivity passes the activity to Helper.onResume, so Helper
	 * has a screen to show its dialogs on.
	 */
	private final Memory memory = Robolectric.buildActivity(Memory.class).setup().get();

	private static AlertDialog shownDialog() {
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	@Test
	public void errorDialogShowsEachTimeItsCurrentTitleAndMessage() {
		Helper.showErrorDialog("Laden: ", new Exception("kaputt"));
		AlertDialog dialog = shownDialog();
		assertEquals(memory.getString(R.string.Dialog_Error_Titel), shadowOf(dialog).getTitle().toString());
		assertEquals("Laden: kaputt", shadowOf(dialog).getMessage().toString());

		// The second call is expected to reuse the dialog the activity kept. The new message
		// proves that BaseActivity's show listener reads Helper's fields again on each showing,
		// and a null exception leaves only the prefix.
		dialog.dismiss();
		Helper.showErrorDialog("Speichern: ", null);
		assertEquals("Speichern: ", shadowOf(shownDialog()).getMessage().toString());
	}

	@Test
	public void confirmOkStartsTheAction() throws Exception {
		CountDownLatch ran = new CountDownLatch(1);
		Helper.showDialogConfirm("Wirklich?", new Thread(ran::countDown));
		AlertDialog dialog = shownDialog();
		assertEquals(memory.getString(R.string.dialog_titel_confirm), shadowOf(dialog).getTitle().toString());
		assertEquals("Wirklich?", shadowOf(dialog).getMessage().toString());

		// OK calls dialogAction.start(), which runs the Thread on a thread of its own. The latch
		// is therefore awaited with a timeout instead of being checked at once.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ran.await(5, TimeUnit.SECONDS));
	}

	@Test
	public void toastShowsItsText() {
		Helper.toast("Hallo");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hallo", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void progressBarShowsHidesAndDismissesWithoutThrowing() {
		ProgressDialog dialog = new ProgressDialog(memory);
		AtomicBoolean dismissed = new AtomicBoolean();
		dialog.setOnDismissListener(d -> dismissed.set(true));
		SaveProgressBar bar = new SaveProgressBar(memory, dialog);
		bar.show();
		assertTrue(bar.isShowing());
		bar.hide();
		assertFalse(bar.isShowing());
		bar.show();
		bar.hide();
		bar.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(bar.isShowing());
		assertTrue(dismissed.get());

		// A bar built without a dialog must accept every call and report that it is not showing.
		SaveProgressBar broken = new SaveProgressBar(memory, null);
		broken.show();
		broken.hide();
		broken.dismiss();
		assertFalse(broken.isShowing());
	}
}
