package com.DalbeVel.ElBrisaJapan.push;

public class CommonUtilities {
	/**
	 * Google API project id registered to use GCM.
	 */
	static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	/**
	 * Intent extra whose value becomes the notification text.
	 */
	static final String EXTRA_MESSAGE = "message";
}
