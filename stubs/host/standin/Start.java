/*
 * The start: runs the app in the Robolectric host as Android would launch it (see Host), then
 * prints what the native game stand-in received. Run it with `mvn -q test -Dtest=Start`.
 */
package standin;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void run() throws Exception {
		Host.launch();
		Host.runStartedServices();
		assertTrue(NativeGame.await("nativeResume"));
		System.out.println("The native game received:");
		for (String call : NativeGame.calls()) {
			System.out.println("  " + call);
		}
	}
}
