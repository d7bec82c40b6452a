/*
 * Keeps a single GCMManager that drives GCM registration. register validates the device and
 * manifest, then either asks GCM for a new id or reports the stored one. registerPush and
 * unregisterPush, which GCMIntentService calls, update the registered-on-server flag and tell
 * listeners through a posted Runnable.
 */
package com.DalbeVel.ElBrisaJapan.push;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.DalbeVel.ElBrisaJapan.MainActivity;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;

public class GCMManager {
	public interface IStatusListener {
		public void onStatusChanged(boolean registered);
	}
	private static GCMManager instance = null;
	private ArrayList<IStatusListener> listeners;
	
	public static GCMManager getInstance() {
		if(instance == null) {
			synchronized(GCMManager.class) {
				if(instance == null) {
					instance = new GCMManager();
				}
			}
		}
		return instance;
	}
	
	private GCMManager() {
		
	}
	
	public void addListener(IStatusListener listener) {
		if(listeners == null) {
			listeners = new ArrayList<IStatusListener>();
		}
		
		listeners.add(listener);
	}
	
	public void removeListener(IStatusListener listener) {
		if(listeners != null) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * A new Handler binds to the calling thread's looper. The listener list is read only when the
	 * Runnable runs, so listeners added or removed before then are the ones called.
	 */
	private void notifyAllListeners(final boolean registered) {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(listeners != null) {
					for(IStatusListener l : listeners) {
						l.onStatusChanged(registered);
					}
				}
			}
		});
	}
	
	public void register(Context context, boolean clearAll) {
		checkNotNull(CommonUtilities.SENDER_ID, "SENDER_ID");
		GCMRegistrar.checkDevice(context);
		GCMRegistrar.checkManifest(context);
		
		String regId = GCMRegistrar.getRegistrationId(context);
		// An empty stored id or clearAll starts a fresh registration. Its result arrives later
		// through GCMIntentService.onRegistered.
		if(regId.equals("") || clearAll == true) {
			GCMRegistrar.register(context, CommonUtilities.SENDER_ID);
		}
		else {
			// A stored id already marked as on the server needs no action. Otherwise it is
			// reported now, without a new GCM request.
			if(GCMRegistrar.isRegisteredOnServer(context)) {
				Log.i("Moderato", "gcm already registerd.");
			} else {
				registerPush(context, regId);
			}
		}
	}
	
	public void unregister(Context context) {
		GCMRegistrar.unregister(context);
	}
	
	void registerPush(Context context, String regId) {
		// An empty id changes nothing: there is no native call, no flag update and no listener
		// notification.
		if(!TextUtils.isEmpty(regId)) {
			MainActivity.nativeOnReceivePushToken(regId);
			GCMRegistrar.setRegisteredOnServer(context, true);
			notifyAllListeners(true);
		}
	}
	
	void unregisterPush(Context context, String regId) {
		// Both branches do the same work, so the flag is cleared and listeners hear false whatever
		// the id is.
		if(!TextUtils.isEmpty(regId)) {
			GCMRegistrar.setRegisteredOnServer(context, false);
			notifyAllListeners(false);
		}
		else {
			GCMRegistrar.setRegisteredOnServer(context, false);
			notifyAllListeners(false);
		}
	}
	
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(name + " is null!!");
		}
	}
}
