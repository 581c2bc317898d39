package renvolia.mobile.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

/** A new user's first start, as the start command runs it, reaches the sign-in screen (layout 12002730). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartApp.SCREEN)
public class StartTest {

	@Test
	public void firstStartShowsSignIn() throws Exception {
		Device device = Device.launch();
		try {
			String screen = device.pump().texts();
			assertTrue(screen, screen.startsWith("Sign In\n") && screen.contains("[Sign In]"));
			// field() throws an AssertionError when no such field is shown, so these two calls are
			// checks in themselves.
			device.field("E-mail");
			device.field("Password");
			assertTrue(device.png("start").length() > 0);
		} finally {
			device.stop();
		}
	}
}
