/*
 * Robolectric tests of the screenshot sharing dialog, which are driven only through its buttons.
 * Each test writes a small JPEG, shows a ShareScreenshotFragment for it, clicks one button and
 * then checks what followed. The positive button should start a chooser around an ACTION_SEND of
 * the file. The negative button should copy the image to the app's external pictures folder and
 * post a notification, or show a toast when the source file can't be read.
 */
package com.velrora.sdk.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.velrora.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenshotFragmentTest {
	private FragmentActivity activity;
	private String screenshot;

	/**
	 * Runs before each test. It encodes a blank 40 x 30 bitmap as a JPEG at quality 90 into the
	 * activity's cache folder, and keeps the file's absolute path for newInstance.
	 */
	@Before
	public void takeScreenshot() throws Exception {
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		File file = new File(activity.getCacheDir(), "screenshot.jpg");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		screenshot = file.getAbsolutePath();
	}

	/**
	 * The fragment transaction and the dialog's creation are posted to the main looper, so idle()
	 * must run them before getDialog() returns the dialog.
	 */
	private AlertDialog show(ShareScreenshotFragment fragment) {
		fragment.show(activity.getSupportFragmentManager(), "share");
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) fragment.getDialog();
	}

	/**
	 * The click's effects, such as starting the chooser, saving or showing the toast, can be
	 * posted to the main looper, so it is drained before the caller asserts anything.
	 */
	private void click(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theScreenshotIsShownAndSharedThroughAChooser() {
		// The four-argument form takes the path, the dialog title, the negative button's label and
		// the chooser title, as the assertions below show.
		AlertDialog dialog = show(ShareScreenshotFragment.newInstance(screenshot, "Dein Kinoabend", "Speichern", "Teilen"));
		assertEquals("Dein Kinoabend", shadowOf(dialog).getTitle());
		// The dialog's content view is an ImageView whose BitmapDrawable must hold a bitmap, so
		// the file has to decode.
		assertNotNull(((BitmapDrawable) ((ImageView) shadowOf(dialog).getView()).getDrawable()).getBitmap());
		assertEquals("Speichern", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

		click(dialog, AlertDialog.BUTTON_POSITIVE);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Teilen", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("image/jpeg", share.getType());
		// The shared stream is the file URI of the same screenshot, so it is not a copy.
		assertEquals(Uri.fromFile(new File(screenshot)), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void savingWritesTheJpegWithItsNotification() {
		// The fifth argument is the file name used when saving. The title is null, so the dialog
		// has no title.
		ShareScreenshotFragment fragment = ShareScreenshotFragment.newInstance(screenshot, null, "Speichern", "Teilen", "kinoabend.jpg");
		fragment.setNotification(android.R.drawable.ic_menu_save, "Gespeichert", "Gespeichert unter %s");
		click(show(fragment), AlertDialog.BUTTON_NEGATIVE);

		File saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "kinoabend.jpg");
		assertTrue(saved.length() > 0);
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The save notification is expected under id 1.
		Notification notification = shadowOf(notifications).getNotification(1);
		assertEquals("Gespeichert unter " + saved.getAbsolutePath(), shadowOf(notification).getContentText().toString());
	}

	@Test
	public void aFailedSaveSaysSo() {
		// The path doesn't exist, so the save fails and the latest toast must carry the image save
		// error string.
		click(show(ShareScreenshotFragment.newInstance("/missing/screenshot.jpg", null, "Speichern", "Teilen")), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(activity.getString(R.string.MSGE_IMAGE_SAVE_FAILED), ShadowToast.getTextOfLatestToast());
	}
}
