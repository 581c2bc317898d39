package renvolia.mobile.app;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README "Start"): starts the app against the server stand-in, prints the texts of each
 * screen it reaches and saves it as target/screens/NN.png. With -Duser=... -Dpassword=... it also signs in
 * (accepting the terms), and with -Dtaps=... goes on to the screens the user taps. Not a test: surefire's default includes do not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = StartApp.SCREEN)
public class StartApp {

	/** The device's screen: a 360 x 640 dp phone at 2 pixels per dp. */
	static final String SCREEN = "w360dp-h640dp-xhdpi";
	private Device _device;
	private int _screens = 0;

	@Test
	public void start() throws Exception {
		_device = Device.launch();
		try {
			// The first screen right after launch, before the app has run.
			show();
			_device.pump();
			show();
			String user = System.getProperty("user"), password = System.getProperty("password");
			// Without both, only the first two screens are shown.
			if (user == null || password == null)
				return;
			_device.type("E-mail", user).type("Password", password).click("Sign In");
			show();
			// Only when the screen offers [Accept].
			if (_device.texts().contains("[Accept]")) {
				_device.click("Accept");
				show();
			}
			// -Dtaps="My Schedule,Home,menu:Settings": what the user then taps, in turn (menu: picks from the Menu key's options)
			String taps = System.getProperty("taps");
			// Split at commas, so a title holding a comma cannot be tapped; every tap is followed
			// by a screen shown.
			for (String tap : taps == null ? new String[0] : taps.split(",")) {
				// substring(5) drops "menu:".
				if (tap.startsWith("menu:"))
					_device.menu(tap.substring(5));
				else
					_device.click(tap);
				show();
			}
		} finally {
			_device.stop();
		}
	}

	private void show() throws Exception {
		// 01, 02, ...; from 100 on the names have three digits.
		String name = String.format("%02d", ++_screens);
		System.out.println("==== screen " + name + ": " + _device.png(name) + "\n" + _device.texts());
	}
}
