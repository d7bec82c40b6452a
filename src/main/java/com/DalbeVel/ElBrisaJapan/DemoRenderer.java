/*
 * Drives the native engine from GLSurfaceView's render thread. It initialises the engine when the
 * surface is created, resizes it when the surface changes, and renders each frame until ms_isAlive
 * turns false. After that it shuts the engine down.
 */
package com.DalbeVel.ElBrisaJapan;

import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class DemoRenderer implements GLSurfaceView.Renderer {

	DemoRenderer() {
	}

	public void onDrawFrame(GL10 gl) {
		if(!ms_isAlive) {
			// ms_isDestroied makes nativeDone run only once; later frames do nothing.
			if(!ms_isDestroied) {
				ms_isDestroied = true;
				nativeDone();
			}
		}else {
			// This takes the same lock as UpdateBackgroundDownload, so a background-download
			// update never runs during a frame.
			synchronized (this.m_mainLoopSyncObject){
				nativeRender();
				// Resetting the back key to -1 makes each press fire only once.
				if(MainActivity.m_iKey==KeyEvent.KEYCODE_BACK){
					MainActivity.nativeOnPressBackButton();
					MainActivity.m_iKey = -1;
				}
			}
		}
	}
	
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        nativeResize(w, h);
    }
    
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Uses the size given to SetSize, which stays 0 by 0 if SetSize was not called first; the
		// real surface size follows in onSurfaceChanged.
		nativeInit(m_w, m_h, MainActivity.m_apkPath);
    }

	private final Object m_mainLoopSyncObject = new Object();

	public void SetAssetManager(AssetManager assetManager) {
		this.m_assetManager = assetManager;
	}
	public void SetSize(int w, int h) {
		this.m_w = w;
		this.m_h = h;
	}
	public void UpdateBackgroundDownload() {
		synchronized (this.m_mainLoopSyncObject) {
			nativeUpdateBackgroundDownload();
		}
	}
	
	public static boolean ms_isAlive = true;
	public static boolean ms_isDestroied = false;
	
    // Native Functions
    private static native void nativeInit(int width, int height, String path);
    private static native void nativeDone();
    private static native void nativeResize(int width, int height);
    private static native void nativeRender();
    private static native void nativeUpdateBackgroundDownload();


	int m_w;
	int m_h;
	AssetManager m_assetManager;
}
