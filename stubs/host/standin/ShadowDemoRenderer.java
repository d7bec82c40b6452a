/*
 * Part of the native game stand-in (see NativeGame): records DemoRenderer's native calls.
 */
package standin;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.DalbeVel.ElBrisaJapan.DemoRenderer")
public class ShadowDemoRenderer {
	/**
	 * Each method here only records its arguments; no native code runs, so nothing is loaded or
	 * rendered.
	 */
	@Implementation
	protected static void nativeInit(int width, int height, String path) {
		NativeGame.record("nativeInit", width, height, path);
	}

	@Implementation
	protected static void nativeDone() {
		NativeGame.record("nativeDone");
	}

	@Implementation
	protected static void nativeResize(int width, int height) {
		NativeGame.record("nativeResize", width, height);
	}

	@Implementation
	protected static void nativeRender() {
		NativeGame.record("nativeRender");
	}

	@Implementation
	protected static void nativeUpdateBackgroundDownload() {
		NativeGame.record("nativeUpdateBackgroundDownload");
	}
}
