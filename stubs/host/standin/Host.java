/*
 * The Robolectric host's part of the start, doing what the phone would: it installs the app signed
 * with the host's own certificate (CERTIFICATE), binds the billing stand-in (PlayStore) for
 * MainActivity's BIND intent, launches MainActivity from the app's launcher intent through
 * create, start and resume, and runs the services that were started.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

import com.DalbeVel.ElBrisaJapan.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public final class Host {
	/** The certificate that the host signs the app with, as the phone's installer finds every app signed. */
	public static final Signature CERTIFICATE = new Signature("standin.Host certificate".getBytes(StandardCharsets.US_ASCII));

	public static ActivityController<MainActivity> launch() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[] { CERTIFICATE };
		Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.android.vending", PlayStore.class.getName()),
				Robolectric.setupService(PlayStore.class).onBind(bind));
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Robolectric.buildActivity(MainActivity.class, launcher).setup();
	}

	/** Runs each service that the app started, as the system would, through create and its start command. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			// A bind is recorded here too; only started components are run.
			if (intent.getComponent() == null) {
				continue;
			}
			Class<? extends Service> service = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(service, intent).create().startCommand(0, 1);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
