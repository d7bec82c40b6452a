/*
 * Checks MainActivity and its game view against the calls NativeGame records. It covers the view
 * size and wake lock at launch, the render mode and native pause and resume, the unbinding of
 * billing on destroy, the background download timer, and frame, back-key and quit handling in
 * DemoRenderer. It also checks that touches are routed by pointer id. Statics that a test changes
 * are set back after each test.
 */
package com.DalbeVel.ElBrisaJapan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import standin.NativeGame;

public class MainActivityTest extends LaunchedActivity {
	private DemoGLSurfaceView m_view;

	@Before
	public void findView() {
		// The game view is the first child of the content frame, and the tests call its renderer
		// and touch handler directly.
		m_view = (DemoGLSurfaceView) ((ViewGroup) m_activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@After
	public void reset() {
		DemoRenderer.ms_isAlive = true;
		// These statics outlive the activity, so they are reset for the tests that follow.
		DemoRenderer.ms_isDestroied = false;
		MainActivity.SetBackgroundDownloadEnable(0);
	}

	@Test
	public void launchShowsTheGameViewSizedShortSideFirstWithWakeLockAndBilling() {
		android.view.Display display = m_activity.getWindowManager().getDefaultDisplay();
		// The renderer's width is the display's shorter side and its height the longer one,
		// whichever way the display is turned.
		assertEquals(Math.min(display.getWidth(), display.getHeight()), m_view.mRenderer.m_w);
		assertEquals(Math.max(display.getWidth(), display.getHeight()), m_view.mRenderer.m_h);
		assertTrue(MainActivity.m_wakeLock.isHeld());
		assertNotNull(MainActivity.m_billingService);
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, m_view.getRenderMode());
	}

	@Test
	public void pauseAndResumeGoThroughTheGlQueueAndDestroyEndsBillingAndPlayers() throws Exception {
		m_controller.pause();
		// Pausing stops continuous rendering at once, while nativePause is queued to the GL
		// thread, hence await.
		assertEquals(GLSurfaceView.RENDERMODE_WHEN_DIRTY, m_view.getRenderMode());
		assertTrue(NativeGame.await("nativePause"));
		assertFalse(MainActivity.m_wakeLock.isHeld());

		m_controller.resume();
		assertTrue(NativeGame.await("nativeResume"));
		assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, m_view.getRenderMode());
		assertTrue(MainActivity.m_wakeLock.isHeld());

		m_controller.pause().stop().destroy();
		// Destroy unbinds the billing service connection.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(MainActivity.m_serviceConnection));
	}

	@Test
	public void backgroundDownloadRunsOnlyWhileEnabledAndPaused() {
		m_controller.pause();
		// With the background download off, 100 ms paused gives no update call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertFalse(NativeGame.calls().contains("nativeUpdateBackgroundDownload"));

		m_controller.resume();
		MainActivity.SetBackgroundDownloadEnable(1);
		assertEquals(1, MainActivity.IsBackgroundDownloadEnable());
		m_controller.pause();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Enabled and paused, it is called more than once within 100 ms, so it repeats on a timer
		// rather than running once.
		assertTrue(Collections.frequency(NativeGame.calls(), "nativeUpdateBackgroundDownload") > 1);

		m_controller.resume();
		NativeGame.clear();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// After resume the repeats stop even though the flag is still on; NativeGame.clear keeps
		// earlier calls out of the check.
		assertFalse(NativeGame.calls().contains("nativeUpdateBackgroundDownload"));
	}

	@Test
	public void framesReachNativeCodeBackKeyOnceAndDoneOnceAfterQuit() {
		DemoRenderer renderer = m_view.mRenderer;
		// Called directly with null GL objects, since only the native calls are checked;
		// nativeInit gets the size from launch and the APK path.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);
		assertEquals(Arrays.asList("nativeInit " + renderer.m_w + " " + renderer.m_h + " " + MainActivity.m_apkPath,
				"nativeResize 800 480", "nativeRender"), NativeGame.calls());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back is consumed and handed to the game, while other keys such as menu are passed on.
		assertTrue(m_activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertFalse(m_activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
		NativeGame.clear();
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		// Across two frames the back press reaches native code exactly once, between the two
		// renders.
		assertEquals(Arrays.asList("nativeRender", "nativeOnPressBackButton", "nativeRender"), NativeGame.calls());

		DemoRenderer.ms_isAlive = false;
		NativeGame.clear();
		renderer.onDrawFrame(null);
		renderer.onDrawFrame(null);
		// With the alive flag off no frame renders, and the two frames give a single nativeDone.
		assertEquals(Arrays.asList("nativeDone"), NativeGame.calls());
	}

	@Test
	public void touchesReachNativeCodeWithPointerIds() throws Exception {
		long t = SystemClock.uptimeMillis();
		m_view.onTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 0));
		// The pointer index shift puts 1 in the action, so the second pointer, id 5, is the one
		// going down; the native call uses the id, not the index.
		m_view.onTouchEvent(touch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 5));
		m_view.onTouchEvent(touch(t, MotionEvent.ACTION_MOVE, 0, 5));
		m_view.onTouchEvent(touch(t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 5));
		m_view.onTouchEvent(touch(t, MotionEvent.ACTION_UP, 0));
		m_view.onTouchEvent(touch(t, MotionEvent.ACTION_DOWN, 2));
		// Cancel is reported as a touch up, here for id 2 at (30, 40).
		m_view.onTouchEvent(touch(t, MotionEvent.ACTION_CANCEL, 2));
		// Waits for the last expected call before comparing the whole list, so every touch has
		// reached native code.
		assertTrue(NativeGame.await("nativeTouchUp 2"));
		assertEquals(Arrays.asList(
				"nativeTouchDown 0 10.0 20.0",
				"nativeTouchDown 5 60.0 70.0",
				"nativeTouchMove 0 10.0 20.0",
				"nativeTouchMove 5 60.0 70.0",
				"nativeTouchUp 5 60.0 70.0",
				"nativeTouchUp 0 10.0 20.0",
				"nativeTouchDown 2 30.0 40.0",
				"nativeTouchUp 2 30.0 40.0"), NativeGame.calls());
	}

	/** A touch event whose pointer with id N is at (10 + 10N, 20 + 10N). */
	private static MotionEvent touch(long time, int action, int... ids) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = ids[i];
			coords[i] = new MotionEvent.PointerCoords();
			// Id 0 lands at (10, 20), id 5 at (60, 70) and id 2 at (30, 40), the coordinates
			// expected above.
			coords[i].x = 10 + 10 * ids[i];
			coords[i].y = 20 + 10 * ids[i];
		}
		// Down time and event time are equal. Meta and button state are 0, precision is 1 on both
		// axes, and device, edge flags, source and flags are all 0.
		return MotionEvent.obtain(time, time, action, ids.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
