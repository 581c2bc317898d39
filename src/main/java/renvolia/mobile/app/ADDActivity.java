package renvolia.mobile.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordetec.HDA2016.R;

/**
 * The launcher: shows a splash while the framework starts, and finishes once the first screen opens
 * (ADDApp.startScreen). Started again (e.g. from a notification) while the app runs, it just brings the
 * app's screens back; when every screen was closed, the app shows its first screen again.
 */
public class ADDActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The framework runs and a screen is open, so this launch only brings the app forward.
		// With no screen left, start() below shows the first screen again.
		if (ADDApp.getApplication() != null && ADDScreenActivity._currentActivity != null) {
			finish();
			return;
		}
		LinearLayout splash = new LinearLayout(this);
		splash.setOrientation(LinearLayout.VERTICAL);
		splash.setGravity(Gravity.CENTER);
		ImageView icon = new ImageView(this);
		icon.setImageResource(R.drawable.app_icon);
		splash.addView(icon);
		TextView name = new TextView(this);
		name.setText(R.string.app_name);
		name.setGravity(Gravity.CENTER);
		splash.addView(name);
		setContentView(splash);

		// This activity is finished by ADDApp.startScreen once the first screen opens.
		ADDApp.getTheApp().start(this);
	}
}
