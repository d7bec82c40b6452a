/*
 * Checks MainActivity's static helpers one area per test: bitmaps from assets, text images and
 * font metrics, the clipboard, opening links, device and app facts, vibration and the wake lock.
 * Each test calls a helper on the activity from LaunchedActivity (m_activity) and reads the effect
 * back through Robolectric shadows or through NativeGame's recorded calls. startedUri takes the
 * next started activity from the shadow, so each call uses up one start and the calls must follow
 * the order in which the helpers were called.
 */
package com.DalbeVel.ElBrisaJapan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Arrays;
import java.util.Locale;

import standin.Host;
import standin.NativeGame;

/**
 * NATIVE graphics makes Bitmap decoding and Paint font metrics real, which the pixel values and
 * the metric comparisons depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShellJobsTest extends LaunchedActivity {

	@Test
	public void bitmapsComeFromAssets() {
		// block.png is expected to be a 4 by 2 asset of one colour, so all 8 pixels read back as
		// the same ARGB value.
		Bitmap bitmap = MainActivity.openBitmap("block.png");
		assertEquals(4, MainActivity.getWidth(bitmap));
		assertEquals(2, MainActivity.getHeight(bitmap));
		int[] pixels = new int[8];
		MainActivity.getPixels(bitmap, pixels);
		int[] expected = new int[8];
		Arrays.fill(expected, 0xff2080ff);
		assertArrayEquals(expected, pixels);
		// closeBitmap recycles the bitmap, and a name with no asset gives null instead of
		// throwing.
		MainActivity.closeBitmap(bitmap);
		assertTrue(bitmap.isRecycled());
		assertNull(MainActivity.openBitmap("missing.png"));
	}

	@Test
	public void textImagesAndFontMetricsFollowTheFont() {
		// CreateTextImage returns 1 and passes one native call, recorded as name, width, height
		// and buffer length, since NativeGame records an array as its length; 4 bytes per pixel
		// means a 60 by 30 image has a 7200-byte buffer.
		assertEquals(1, MainActivity.CreateTextImage("Hello", "sans-serif", 24));
		String[] call = NativeGame.calls().get(0).split(" ");
		assertEquals("nativeOnCreateTextImage", call[0]);
		int w = Integer.parseInt(call[1]);
		int h = Integer.parseInt(call[2]);
		assertTrue(w > 0 && h > 0);
		assertEquals(w * h * 4, Integer.parseInt(call[3]));

		// The record is cleared so that the check below sees only what empty text does: it returns
		// 0 and makes no native call.
		NativeGame.clear();
		assertEquals(0, MainActivity.CreateTextImage("", "sans-serif", 24));
		assertTrue(NativeGame.calls().isEmpty());

		// The expected metrics come from the bold style of the family at that size; ascent and top
		// are negative above the baseline, so the helpers give them negated.
		Paint paint = new Paint();
		paint.setTextSize(24);
		paint.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		assertEquals(metrics.descent - metrics.ascent, MainActivity.GetFontMaxBBox("sans-serif", 24));
		assertEquals(-metrics.top, MainActivity.GetFontMaxTop("sans-serif", 24));
		assertEquals(-metrics.ascent, MainActivity.GetFontMaxAscent("sans-serif", 24));
	}

	@Test
	public void clipboardGetsTheText() {
		MainActivity.CopyToClipboard("invite code 42");
		ClipboardManager clipboard = (ClipboardManager) m_activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("invite code 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void linksOpenTheirPagesAndTheFacebookAppWhenInstalled() {
		MainActivity.OpenURL("http://example.com/news");
		assertEquals("http://example.com/news", startedUri());
		MainActivity.OpenTwitter(1, "brisa");
		assertEquals("http://www.twitter.com/brisa", startedUri());
		MainActivity.OpenFacebook("123");
		assertEquals("http://www.facebook.com/123", startedUri());
		install("com.facebook.katana");
		MainActivity.OpenFacebook("123");
		assertEquals("fb://profile/123", startedUri());
	}

	@Test
	public void deviceAndAppFacts() {
		assertEquals(Locale.getDefault().getLanguage(), MainActivity.GetCurrentLanguage());
		assertEquals("1.0", MainActivity.GetCurrentVersion());
		// Concatenating with "" turns a null directory into the text null, so this also holds when
		// there is no external directory.
		assertEquals("" + m_activity.getExternalCacheDir(), MainActivity.GetExternalStorageDirectory());
		assertEquals("" + m_activity.getExternalFilesDir(null), MainActivity.GetExternalFileDirectory());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(1, MainActivity.IsExistSDCard());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals(0, MainActivity.IsExistSDCard());

		// With no device id set the IMEI is the empty string, not null.
		assertEquals("", MainActivity.GetIMEI());
		shadowOf((TelephonyManager) m_activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		assertEquals("356938035643809", MainActivity.GetIMEI());

		assertEquals("", MainActivity.GetReferrer());
		// Each INSTALL_REFERRER broadcast reaches the receiver only once the main looper idles,
		// and the second referrer replaces the first.
		for (String referrer : new String[] { "utm_source=friend_invite&utm_medium=line", "utm_source=twitter&utm_campaign=spring" }) {
			m_activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(m_activity.getPackageName()).putExtra("referrer", referrer));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(referrer, MainActivity.GetReferrer());
		}

		// The signature value is the hash code of the certificate that Host installs, and an app
		// with no signatures gives 0.
		assertEquals(Host.CERTIFICATE.hashCode(), MainActivity.GetAndroidPackageSignature());
		shadowOf(m_activity.getPackageManager()).getInternalMutablePackageInfo(m_activity.getPackageName()).signatures = new android.content.pm.Signature[0];
		assertEquals(0, MainActivity.GetAndroidPackageSignature());
	}

	@Test
	public void vibrateAndTheWakeLockFlag() {
		MainActivity.Vibrate();
		assertEquals(100, shadowOf((android.os.Vibrator) m_activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// Two acquires are undone by one release, and a second release on a lock that is not held
		// leaves it unheld without throwing.
		MainActivity.AcquireWakeLock();
		MainActivity.AcquireWakeLock();
		assertTrue(MainActivity.m_wakeLock.isHeld());
		MainActivity.ReleaseWakeLock();
		assertFalse(MainActivity.m_wakeLock.isHeld());
		MainActivity.ReleaseWakeLock();
		assertFalse(MainActivity.m_wakeLock.isHeld());
	}

	/**
	 * If no activity was started the intent is null and the test fails here, so every call needs
	 * one start.
	 */
	private String startedUri() {
		Intent intent = shadowOf(m_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	/**
	 * A bare PackageInfo with only the package name is enough for the check of whether the
	 * Facebook app is installed.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(m_activity.getPackageManager()).installPackage(info);
	}
}
