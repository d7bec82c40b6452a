package com.DalbeVel.ElBrisaJapan;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Shows m_url in a WebView under a button labelled m_backButtonName that closes the page.
 * MainActivity.OpenURLByPage sets the three fields before it starts this activity.
 */
public class URLActivity extends Activity {
	public static String m_url;
	public static String m_backButtonName;
	public static int m_orientation;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setRequestedOrientation(m_orientation);

		Button backButton = new Button(this);
		backButton.setText(m_backButtonName);
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Links followed on the page stay inside this WebView.
		WebView webView = new WebView(this);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(m_url);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(backButton);
		layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(layout);
	}
}
