/*
 * Stand-in for the EEAF ad conversion SDK (ad service, not rebuilt). It keeps each event it is
 * sent, in order, in place of sending it to the ad server.
 */
package jp.co.eeline.eeafsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class EeafSdkMain {
	private static final List<String> ms_events = new ArrayList<String>();

	public static synchronized List<String> getSentEvents() {
		return new ArrayList<String>(ms_events);
	}

	public static synchronized void adInit(Context context) {
		ms_events.add("adInit");
	}

	public static synchronized void sendConversion(Context context, String eventNumber, String userID) {
		ms_events.add("sendConversion " + eventNumber + " " + userID);
	}

	public static synchronized void sendConversion(Context context, String eventNumber, String userID, int cost) {
		ms_events.add("sendConversion " + eventNumber + " " + userID + " " + cost);
	}

	public static synchronized void sendActiveUser(Context context) {
		ms_events.add("sendActiveUser");
	}
}
