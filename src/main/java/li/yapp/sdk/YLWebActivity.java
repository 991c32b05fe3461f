package li.yapp.sdk;

import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows a page in a WebView. The "type" extra picks the page; type 1 is the app's license page
 * shipped in assets.
 */
public class YLWebActivity extends YLActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		WebView webView = (WebView) findViewById(R.id.webview);
		if (getIntent().getIntExtra("type", 0) == 1) {
			webView.loadUrl("file:///android_asset/license.html");
		}
	}
}
