/*
 * Drives the game's dialogs through the static MainActivity calls and taps their buttons under
 * Robolectric, checking the texts shown and the static state each button leaves behind. Each tap
 * runs its listener by idling the main looper. The quit paths are checked three ways: the
 * renderer's alive flag, a process kill seen by ShadowProcess, and the wake lock taken at launch.
 */
package com.DalbeVel.ElBrisaJapan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

public class DialogsTest extends LaunchedActivity {

	@After
	public void revive() {
		// ms_isAlive is static, so a test that quits would leave every later test in this JVM with
		// a dead renderer unless it is set back here.
		DemoRenderer.ms_isAlive = true;
		// Clears the recorded kills so that wasKilled in the next test cannot see this test's kill
		// of the same pid.
		ShadowProcess.clearKilledProcesses();
	}

	@Test
	public void quitDialogCancelKeepsTheGameAndOkEndsIt() throws Exception {
		MainActivity.showCloseDialog("Quit", "Quit the game?", "OK", "Cancel");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Quit", shadowOf(dialog).getTitle().toString());
		assertEquals("Quit the game?", shadowOf(dialog).getMessage().toString());
		assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Cancel must leave the game running, so the alive flag stays true.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(DemoRenderer.ms_isAlive);

		MainActivity.showCloseDialog("Quit", "Quit the game?", "OK", "Cancel");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		// OK clears the alive flag at once, but the kill comes later from another thread, hence
		// the wait below.
		assertFalse(DemoRenderer.ms_isAlive);
		assertTrue(waitForKill());
		// Quitting releases the wake lock that launch acquired.
		assertFalse(MainActivity.m_wakeLock.isHeld());

		// While the quit is under way, no other quit dialog is shown.
		MainActivity.showCloseDialog("Quit", "Again?", "OK", "Cancel");
		// assertSame compares identity, so any new dialog, even one with the same texts, would
		// fail here.
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void quitMessageBoxOkEndsTheGame() throws Exception {
		MainActivity.OpenQuitMessageBox("Maintenance", "Closed for now", "Close");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Closed for now", shadowOf(dialog).getMessage().toString());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(DemoRenderer.ms_isAlive);
		assertTrue(waitForKill());
	}

	@Test
	public void messageBoxesShowTheirTextsAndModalOneStaysOpenUntilItsButton() {
		MainActivity.OpenMessageBox("Notice", "Hello", "OK");
		AlertDialog plain = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Notice", shadowOf(plain).getTitle().toString());
		assertEquals("Hello", shadowOf(plain).getMessage().toString());
		assertEquals("OK", plain.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

		// The modal state reads 0 before any modal box is open, 1 while one shows, and 0 again
		// once its button is tapped.
		assertEquals(0, MainActivity.IsOpenModalMessageBox());
		MainActivity.OpenModalMessageBox("Wait", "Please wait", "Done");
		AlertDialog modal = ShadowAlertDialog.getLatestAlertDialog();
		// The modal box is a new dialog, not the plain box reused.
		assertNotSame(plain, modal);
		assertTrue(modal.isShowing());
		assertEquals(1, MainActivity.IsOpenModalMessageBox());
		click(modal, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, MainActivity.IsOpenModalMessageBox());
	}

	@Test
	public void inputDialogReturnsAcceptedTextAndEmptyOnCancel() {
		MainActivity.OpenInputDialog("Name", "Your name", "OK", "Cancel");
		assertEquals(1, MainActivity.IsOpenInputDialog());
		// While the input dialog is still open, the stored text is empty.
		assertEquals("", MainActivity.GetInputDialogText());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Name", shadowOf(dialog).getTitle().toString());
		((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText("Taro");
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Taro", MainActivity.GetInputDialogText());
		assertEquals(0, MainActivity.IsOpenInputDialog());

		MainActivity.OpenInputDialog("Name", "Your name", "OK", "Cancel");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editTextDialogUserInput)).setText("Jiro");
		// Cancel discards the typed text, so the result is empty rather than what the field holds.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("", MainActivity.GetInputDialogText());
		assertEquals(0, MainActivity.IsOpenInputDialog());
	}

	/** A tap on the button; the dialog hands it to its listener through the main looper. */
	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The quit kills the process 350 ms after the tap, on a timer thread. */
	private static boolean waitForKill() throws InterruptedException {
		// 40 tries 50 ms apart give up after about 2 s, well past the kill delay; false then fails
		// the caller's assertion.
		for (int i = 0; i < 40; i++) {
			if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}
}
