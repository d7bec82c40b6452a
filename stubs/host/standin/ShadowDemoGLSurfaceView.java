/*
 * Part of the native game stand-in (see NativeGame): records DemoGLSurfaceView's native calls.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(className = "com.DalbeVel.ElBrisaJapan.DemoGLSurfaceView")
public class ShadowDemoGLSurfaceView extends ShadowGLSurfaceView {
	/**
	 * No game receives the touch here, unlike the native library; only the call's text is kept.
	 */
	@Implementation
	protected static void nativeTouchDown(int id, float x, float y) {
		NativeGame.record("nativeTouchDown", id, x, y);
	}

	@Implementation
	protected static void nativeTouchMove(int id, float x, float y) {
		NativeGame.record("nativeTouchMove", id, x, y);
	}

	@Implementation
	protected static void nativeTouchUp(int id, float x, float y) {
		NativeGame.record("nativeTouchUp", id, x, y);
	}

	@Implementation
	protected static void nativePause() {
		NativeGame.record("nativePause");
	}

	@Implementation
	protected static void nativeResume() {
		NativeGame.record("nativeResume");
	}
}
