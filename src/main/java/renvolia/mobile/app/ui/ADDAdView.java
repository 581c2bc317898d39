package renvolia.mobile.app.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.serialization.DAOAdData;
import renvolia.mobile.framework.ui.IDevContainer;
import renvolia.mobile.framework.ui.LayoutContext;

import java.util.Vector;

/**
 * Device view of an advert composite (type 18): the event's rotating advert banner.
 * Each Render shows the next advert of the event's AdMgr (its first image, else its alternate text; nothing
 * when there is no advert); a tap opens the advert's target layout, else its link in the browser.
 */
public class ADDAdView extends ADDComposite {

	private LinearLayout _banner;
	private DAOAdData _ad;

	public ADDAdView(IDevContainer container) {
		super(container, 18);
	}

	@Override
	public void Render() {
		super.Render();
		if (_banner == null) {
			_banner = new LinearLayout(_activity);
			_banner.setGravity(Gravity.CENTER);
			_banner.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					open();
				}
			});
			_panel.add(_banner);
		}
		int eventId = _composite.GetLayout().getEventId();
		// Fetched on every Render, so each redraw shows the next advert; open() acts on the advert
		// fetched last.
		_ad = Application.getTheAM(eventId).GetAd(_composite.GetLayout().getId(), null, 0);
		// The banner is kept and refilled, so repeated renders never stack adverts.
		_banner.removeAllViews();
		if (_ad._imgBitmap != null) {
			ImageView img = new ImageView(_activity);
			img.setImageBitmap(_ad._imgBitmap);
			img.setAdjustViewBounds(true);
			_banner.addView(img, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		} else if (_ad._AlternateText != null && _ad._AlternateText.length() > 0) {
			TextView text = new TextView(_activity);
			text.setText(_ad._AlternateText);
			text.setTextColor(Color.DKGRAY);
			text.setPadding(8, 8, 8, 8);
			_banner.addView(text);
		}
		// With neither an image nor an alternate text the banner stays empty and takes no space.
		_banner.setVisibility(_banner.getChildCount() > 0 ? View.VISIBLE : View.GONE);
	}

	/** The advert's target layout (with its key property = the target instance as context), else its link. */
	private void open() {
		try {
			if (_ad._TargetLayout > 0) {
				LayoutContext ctx = new LayoutContext();
				ctx._contextPropId = _ad._TargetKeyPropid;
				// The instance travels as text in the context; for example, instance 42 becomes
				// "42".
				ctx._value = Integer.toString(_ad._TargetInstance);
				Vector data = new Vector();
				data.addElement(ctx);
				Application.getTheLM().Load(_ad._TargetLayout, data, _composite.GetLayout().getEventId());
			} else if (_ad._LinkURL != null && _ad._LinkURL.length() > 0) {
				Application.getTheApp().GetDeviceFactory().GetUtil().launchBrowser(_ad._LinkURL);
			}
		} catch (RenvoliaException e) {
			// Failures are reported here instead of leaving the click handler.
			RenvoliaException.InnerException(e);
		}
	}
}
