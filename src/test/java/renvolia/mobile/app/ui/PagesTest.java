package renvolia.mobile.app.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import renvolia.mobile.app.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An HTML page (ADDHTMLView, type 7) shows its content and opens its links; a custom view (ADDCustomView, type 25) shows what its composite describes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PagesTest {
	private Device device;

	/** The first view of this class on the screen (depth first), or null. */
	private static <T extends View> T first(View v, Class<T> type) {
		if (type.isInstance(v))
			return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (first(((ViewGroup) v).getChildAt(i), type) != null)
				return first(((ViewGroup) v).getChildAt(i), type);
		return null;
	}

	/** The bitmap of the first picture shown on the screen, or null. */
	private static Bitmap picture(View v) {
		// Only a visible ImageView holding a bitmap counts; hidden pictures are passed over.
		if (v.getVisibility() == View.VISIBLE && v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable)
			return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (picture(((ViewGroup) v).getChildAt(i)) != null)
				return picture(((ViewGroup) v).getChildAt(i));
		return null;
	}

	@Test
	public void pagesShowTheirContent() throws Exception {
		device = Device.launch();
		try {
			device.signIn();
			device.click("About");
			WebView page = first(device.activity().getWindow().getDecorView(), WebView.class);
			// Robolectric's shadow records the last loadDataWithBaseURL call, so the HTML is
			// checked without rendering it.
			ShadowWebView.LoadDataWithBaseURL html = shadowOf(page).getLastLoadDataWithBaseURL();
			assertTrue(html.data, html.data.startsWith("<h2>Renvolia Events</h2>") && html.data.contains(">Full programme</a>"));
			// a tapped link opens in the browser
			assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.renvolia.example.com/programme"));
			device.pump();
			assertEquals("http://www.renvolia.example.com/programme", device.externalIntents.get(device.externalIntents.size() - 1).getDataString());
			// the custom view at the end of the home's grid: its title, text and image
			device.back();
			AbsListView grid = first(device.activity().getWindow().getDecorView(), AbsListView.class);
			// Venue is at the end of the home's grid, so the grid is scrolled there before the
			// click.
			grid.setSelection(grid.getCount() - 1);
			String venue = device.pump().click("Venue").texts();
			assertTrue(venue, venue.contains("\nVenue\n") && venue.contains("\nRenvolia Conference Centre\nHall A, Rooms 101-102 and the Foyer are on the ground floor.\n"));
			// The server paints its test images in one colour made from the path: 0x1E88E5 XOR
			// (path hash & 0x7F7F7F), alpha forced to 0xFF. The pixel at (24, 24) therefore tells
			// which image is shown.
			assertEquals(0xFF000000 | (0x1E88E5 ^ ("images/venue.png".hashCode() & 0x7F7F7F)), picture(device.activity().getWindow().getDecorView()).getPixel(24, 24));
		} finally {
			device.stop();
		}
	}
}
