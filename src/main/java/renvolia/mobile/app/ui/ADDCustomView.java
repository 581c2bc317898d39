package renvolia.mobile.app.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.ExecutionContext;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.ImageMgr;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.ui.IDevContainer;

/**
 * Device view of a custom composite (type 25): what its composite data describes - "Title" (a heading),
 * "Text" and "Image" (an image URL, absolute or relative to the server) - above its record's fields, shown
 * as a form shows them.
 */
public class ADDCustomView extends ADDForm {

	private boolean _shown = false;

	public ADDCustomView(IDevContainer container, int instanceType) {
		super(container, instanceType);
	}

	@Override
	public void Render() {
		// Render runs more than once; the heading, text and image are added only the first time.
		if (!_shown) {
			_shown = true;
			line(_composite.getCDValue("Title"), 18, true);
			line(_composite.getCDValue("Text"), 15, false);
			String url = _composite.getCDValue("Image");
			// An empty Image value adds no image view.
			if (url.length() > 0) {
				final ImageView image = new ImageView(_activity);
				image.setAdjustViewBounds(true);
				_panel.add(image);
				ImageMgr.getImage(new Cookie("GET_IMAGE", _composite.GetLayout().getEventId()), url, new INotify() {
					public void Notify(ExecutionContext context, Response response) {
						// Any other response leaves the image view empty.
						if (response.getRetObject() instanceof byte[])
							image.setImageBitmap(Application.getTheApp().GetDeviceFactory().GetUtil().getBitmap((byte[]) response.getRetObject()));
					}
				});
			}
		}
		// Called afterwards, so the form's fields come below these lines.
		super.Render();
	}

	private void line(String text, int size, boolean bold) {
		// An empty value adds nothing.
		if (text.length() == 0)
			return;
		TextView v = new TextView(_activity);
		v.setText(text);
		v.setTextColor(Color.BLACK);
		v.setTextSize(size);
		if (bold)
			v.setTypeface(Typeface.DEFAULT_BOLD);
		v.setPadding(12, 8, 12, 4);
		_panel.add(v);
	}
}
