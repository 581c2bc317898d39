package renvolia.mobile.app.market;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import renvolia.mobile.app.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A purchase (action 12000358) goes to ADDPurchaseManager: the billing stand-in answers unpaid, so nothing is unlocked
 * and the user is told; when it answers paid (a test's own call), the sync that follows shows the product bought.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PurchaseTest {
	private Device device;

	/**
	 * The first AbsListView under v, searched depth first, or null when there is none.
	 */
	private static AbsListView list(View v) {
		if (v instanceof AbsListView)
			return (AbsListView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (list(((ViewGroup) v).getChildAt(i)) != null)
				return list(((ViewGroup) v).getChildAt(i));
		return null;
	}

	@Test
	public void purchaseIsRefusedUnlessPaid() throws Exception {
		device = Device.launch();
		try {
			device.signIn();
			AbsListView grid = list(device.activity().getWindow().getDecorView());
			// Scrolls the grid to its last cell so the cells near the end are laid out before the
			// Store click.
			grid.setSelection(grid.getCount() - 1);
			assertTrue(device.pump().click("Store").texts().contains("\nStatus\nNot bought\n[Buy]\n"));
			device.click("Buy");
			assertEquals("Your device is not authorized to make purchases.", device.toast());
			assertTrue(device.texts().contains("\nStatus\nNot bought\n"));
			// the store answers paid and tells the event server: the sync after the purchase shows the guide bought
			ADDPurchaseManager.setPaid(true);
			// The product's cVersion is raised too, so the sync that follows the purchase picks
			// the product up as changed.
			device.server().change("INSERT INTO Purchase (ProductId, cUserId) VALUES (1, 1001)");
			device.server().change("UPDATE Product SET cVersion = @ver WHERE Id = 1");
			String s = device.click("Buy").texts();
			assertTrue(s, s.contains("\nStatus\nBought\n[Buy]\n") && s.contains("-- toast: Thank you for your purchase."));
		} finally {
			// setPaid is static, so it is reset here; left true, it would carry into other tests
			// run in the same JVM.
			ADDPurchaseManager.setPaid(false);
			device.stop();
		}
	}
}
