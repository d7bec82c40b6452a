/*
 * Stand-in for the Facebook SDK's ShareDialog (sign-in and share service, not rebuilt). Showing
 * link content starts the stand-in's share screen with the link, title and description.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	public static final String ACTION_SHARE = "com.facebook.SHARE";

	private final Activity m_activity;

	public ShareDialog(Activity activity) {
		m_activity = activity;
	}

	public static boolean canShow(Class<?> contentType) {
		return ShareLinkContent.class.equals(contentType);
	}

	public void show(ShareLinkContent content) {
		Intent intent = new Intent(ACTION_SHARE)
				.putExtra("link", String.valueOf(content.getContentUrl()))
				.putExtra("title", content.getContentTitle())
				.putExtra("description", content.getContentDescription());
		m_activity.startActivity(intent);
	}
}
