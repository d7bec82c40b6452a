/*
 * Stand-in for the native game library (libElBrisaJapan), which is the game itself and is not
 * here. Robolectric skips System.loadLibrary for the instrumented app classes, and the shadows
 * beside this file record every native call with its arguments, in order, so that a run or a test
 * can read what the game received. An array argument is recorded as its length.
 */
package standin;

import java.util.ArrayList;
import java.util.List;

public final class NativeGame {
	private static final List<String> ms_calls = new ArrayList<String>();

	static synchronized void record(String name, Object... args) {
		StringBuilder call = new StringBuilder(name);
		for (Object arg : args) {
			call.append(' ');
			if (arg instanceof byte[]) {
				call.append(((byte[]) arg).length);
			} else if (arg instanceof int[]) {
				call.append(((int[]) arg).length);
			} else {
				call.append(arg);
			}
		}
		ms_calls.add(call.toString());
		NativeGame.class.notifyAll();
	}

	public static synchronized List<String> calls() {
		return new ArrayList<String>(ms_calls);
	}

	public static synchronized void clear() {
		ms_calls.clear();
	}

	/** Waits up to five seconds for a call whose text starts with the prefix, as the GL thread makes it. */
	public static synchronized boolean await(String prefix) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		for (;;) {
			for (String call : ms_calls) {
				if (call.startsWith(prefix)) {
					return true;
				}
			}
			long left = end - System.currentTimeMillis();
			if (left <= 0) {
				return false;
			}
			NativeGame.class.wait(left);
		}
	}
}
