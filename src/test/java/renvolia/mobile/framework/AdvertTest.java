package renvolia.mobile.framework;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import renvolia.mobile.app.Device;
import renvolia.mobile.framework.serialization.DAOAdData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/**
 * The event's advert banner (ADDAdView with AdMgr): its images downloaded from the server, shown, rotated from one
 * showing to the next and brought up to date on the screen by a sync; a tap opens the advert's link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AdvertTest {
	private Device device;

	/** The colour of the server's advert image images/ad-<ad>-<n>.png (EventServer.png). */
	private static int colour(String ad, int n) {
		// Same rule as the server's images: opaque, 0x1E88E5 XOR (path hash & 0x7F7F7F). Each
		// advert and image number gives its own path, so -1.png and -5.png differ in colour.
		return 0xFF000000 | (0x1E88E5 ^ (("images/ad-" + ad + "-" + n + ".png").hashCode() & 0x7F7F7F));
	}

	/** The banner's image (a 320 x 50 advert image) on the screen, else null. */
	private static ImageView banner(View v) {
		// The banner is told from other pictures by its 320-pixel-wide bitmap; null when none is
		// shown.
		if (v instanceof ImageView && ((ImageView) v).getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap().getWidth() == 320)
			return (ImageView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (banner(((ViewGroup) v).getChildAt(i)) != null)
				return banner(((ViewGroup) v).getChildAt(i));
		return null;
	}

	/** The advert the banner shows ("fabrikam" or "contoso", by the colour of image n); a tap must open its link. */
	private String shownAdvert(int n) throws Exception {
		ImageView image = banner(device.activity().getWindow().getDecorView());
		assertNotNull(device.png("advert") + "\n" + device.texts(), image);
		// (160, 25) is the centre of a 320 x 50 advert image.
		int shown = ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(160, 25);
		// Anything but Fabrikam's colour is taken as Contoso; the assert below then fails if it is
		// neither advert's image n.
		String ad = shown == colour("fabrikam", n) ? "fabrikam" : "contoso";
		assertEquals(colour(ad, n), shown);
		((View) image.getParent()).performClick();
		device.pump();
		Intent browser = device.externalIntents.get(device.externalIntents.size() - 1);
		assertEquals("http://" + ad + ".example.com", browser.getDataString());
		return ad;
	}

	@Test
	public void bannerShowsRotatesAndOpensAdverts() throws Exception {
		device = Device.launch();
		try {
			device.signIn();
			device.click("About");
			String first = shownAdvert(1);
			// the banner shown next shows the other advert
			device.back().click("About");
			assertEquals(first.equals("fabrikam") ? "contoso" : "fabrikam", shownAdvert(1));
			device.back();
			// the adverts get new images on the server: the next sync brings them to the banner on the screen
			device.server().change("UPDATE Advertisement SET cImageURL = REPLACE(cImageURL, '-1.png', '-5.png'), cVersion = @ver WHERE cEventId = 33500100");
			device.click("Sync").click("Yes");
			shownAdvert(5);
			// each of an advert's images is kept in its own place
			DAOAdData ad = Application.getTheAM(33500100).GetAd(0, null, 0);
			// The two adverts alternate between calls, so when the first call does not give
			// Fabrikam the second one does.
			if (!"Fabrikam".equals(ad._Name))
				ad = Application.getTheAM(33500100).GetAd(0, null, 0);
			// Images 2 to 4 each have their own field; image n is at slots[n - 2].
			Bitmap[] slots = {ad._imgBitmap2, ad._imgBitmap3, ad._imgBitmap4};
			for (int n = 2; n <= 4; n++)
				assertEquals("image " + n, colour("fabrikam", n), slots[n - 2].getPixel(160, 25));
		} finally {
			device.stop();
		}
	}
}
