package es.garlelor.verbes;

import android.os.Bundle;
import android.webkit.WebView;

import app.support.LoggingActivity;

/**
 * Shows the page given in the "Page" extra: a grammar page on the web or a page from the app's
 * assets ("file:///android_asset/...").
 */
public class ActivityBrowser extends LoggingActivity {
	public WebView browser;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browser);

		// No default is given, so without the extra page is null here and is passed on as it is.
		String page = getIntent().getStringExtra("Page");
		logMessage("Opening " + page);
		browser = (WebView)findViewById(R.id.browser);
		browser.loadUrl(page);
	}
}
