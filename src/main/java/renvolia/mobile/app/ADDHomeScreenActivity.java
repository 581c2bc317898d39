package renvolia.mobile.app;

/**
 * The home screen: the screen of the home layout. It stays at the bottom of the screens, is never put on
 * the custom stack, and Back on it ends the app.
 */
public class ADDHomeScreenActivity extends ADDScreenActivity {
}
