package renvolia.mobile.app.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ui.IDevContainer;

/**
 * Device view of an HTML composite (type 7): shows the composite's HTML content (composite data "HTML")
 * in a WebView; a tapped link opens in the browser.
 */
public class ADDHTMLView extends ADDComposite {

	private WebView _web;

	public ADDHTMLView(IDevContainer container) {
		super(container, 7);
	}

	@Override
	public void Render() {
		super.Render();
		// Render can run again; the WebView is made and loaded only once, so a later call adds no
		// second copy.
		if (_web != null)
			return;
		_web = new WebView(_activity);
		_web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser(url);
				// Returning true keeps the tapped link out of this WebView; it opens only in the
				// browser.
				return true;
			}
		});
		_web.loadDataWithBaseURL(null, _composite.getCDValue("HTML"), "text/html", "utf-8", null);
		_panel.add(_web);
		_web.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}
}
