/*
 * Hosts the OpenGL surface, installs a DemoRenderer, and forwards touch input and pause/resume to
 * native code. Each native call is handed to queueEvent, so it runs on the renderer's thread in
 * the order the events arrived. The asset manager, size and background-download calls go straight
 * to the renderer, which is created in the constructor so it exists before any of them.
 */
package com.DalbeVel.ElBrisaJapan;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

class DemoGLSurfaceView extends GLSurfaceView {

	public DemoGLSurfaceView(Context context) {
		super(context);
		// Set the Renderer for drawing on the GLSurfaceView
		mRenderer = new DemoRenderer();
		setRenderer(mRenderer);
	}

	public void SetAssetManager(AssetManager assetManager) {
		mRenderer.SetAssetManager(assetManager);
	}

	public void SetSize(int w, int h) {
		mRenderer.SetSize(w, h);
	}

	public void UpdateBackgroundDownload() {
		mRenderer.UpdateBackgroundDownload();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// The pointer ids and coordinates are copied into final arrays now because the queued
		// Runnables read them later on the renderer's thread, possibly after this method has
		// returned.
		final int pointerNumber = e.getPointerCount();
		final int[] ids = new int[pointerNumber];
		final float[] xs = new float[pointerNumber];
		final float[] ys = new float[pointerNumber];
		for (int i=0; i<pointerNumber; ++i) {
			ids[i] = e.getPointerId(i);
			xs[i] = e.getX(i);
			ys[i] = e.getY(i);
		}

		switch (e.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:{
			// For the first finger down or the last finger up, index 0 is the only pointer
			// involved.
			final int idDown = e.getPointerId(0);
			final float xDown = xs[0];
			final float yDown = ys[0];
			queueEvent(new Runnable() { public void run() { nativeTouchDown(idDown, xDown, yDown); }});
		}
			break;
		case MotionEvent.ACTION_UP:{
			final int idUp = e.getPointerId(0);
			final float xUp = xs[0];
			final float yUp = ys[0];
			queueEvent(new Runnable() { public void run() { nativeTouchUp(idUp, xUp, yUp); }});
		}
			break;
		case MotionEvent.ACTION_MOVE:
			queueEvent(new Runnable() { public void run() {
					// A move event carries every active pointer, so each one is reported.
					for (int i=0; i<pointerNumber; ++i) { nativeTouchMove(ids[i], xs[i], ys[i]); }
				}
			});
			break;
		case MotionEvent.ACTION_CANCEL:
			queueEvent(new Runnable() { public void run() {
					// A cancelled gesture reports every pointer as lifted, so the native side
					// keeps no pointer down.
					for (int i=0; i<pointerNumber; ++i) { nativeTouchUp(ids[i], xs[i], ys[i]); }
				}
			});
			break;
		case MotionEvent.ACTION_POINTER_DOWN:{
			// The upper bits of the action hold the index of the pointer that changed; for
			// example, action 0x0105 is a POINTER_DOWN (5) for the pointer at index 1.
			final int indexPointerDown = e.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			final int idPointerDown = e.getPointerId(indexPointerDown);
			final float xPointerDown = e.getX(indexPointerDown);
			final float yPointerDown = e.getY(indexPointerDown);
			queueEvent(new Runnable() { public void run() { nativeTouchDown(idPointerDown, xPointerDown, yPointerDown); }});
		}
			break;
		case MotionEvent.ACTION_POINTER_UP:{
			final int indexPointUp = e.getAction() >> MotionEvent.ACTION_POINTER_ID_SHIFT;
			final int idPointerUp = e.getPointerId(indexPointUp);
			final float xPointerUp = e.getX(indexPointUp);
			final float yPointerUp = e.getY(indexPointUp);
            queueEvent(new Runnable() { public void run() { nativeTouchUp(idPointerUp, xPointerUp, yPointerUp); }});
		}
			break;
		default:
			break;
		}

		// Returning true claims the gesture, so the later move and up events reach this view.
		return true;
	}

	// Set while the view is paused
	private boolean isPaused = false;

	@Override
	public void onPause() {
		isPaused = true;
        // The wake lock and the native pause are handled on the renderer's thread, like the touch
        // calls.
        queueEvent(new Runnable(){
            public void run() {
                MainActivity.ReleaseWakeLock();
                nativePause();
            }});
		super.onPause();
	}

	@Override
	public void onResume() {
		isPaused = false;
		super.onResume();
        queueEvent(new Runnable(){
            public void run() {
                MainActivity.AcquireWakeLock();
            	nativeResume();
            }});
	}
	
	// Native Functions
	private static native void nativeTouchDown(int id, float x, float y);
	private static native void nativeTouchMove(int id, float x, float y);
	private static native void nativeTouchUp(int id, float x, float y);
	private static native void nativePause();
	private static native void nativeResume();
	
	DemoRenderer mRenderer;
}
