package renvolia.mobile.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Html;

import androidx.core.content.ContextCompat;

import com.tordetec.HDA2016.R;

import renvolia.mobile.framework.IDevUtil;
import renvolia.mobile.framework.RenvoliaException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's build flags (SharedPreferences "settings" over the defaults in res/values/settings.xml)
 * and device helpers: drawables by name, browser, maps, video, e-mail, camera, files, calendar permission.
 */
public class ADDUtil implements IDevUtil {

	/** Request code of the camera captures (showCamera). */
	static final int REQUEST_CAMERA = 34;
	/**
	 * One camera session at a time: a new showCamera overwrites a running one.
	 */
	private static int _photosLeft, _photosTaken;
	private static String _cancelUrl, _ackUrl;

	/** Ends the app: finishes every activity of its task. */
	public static void EndApp() {
		Activity activity = ADDScreenActivity._currentActivity;
		if (activity == null)
			activity = ADDApp.getTheApp().getActivity();
		if (activity != null)
			activity.finishAffinity();
	}

	/**
	 * The drawable id for an image file name ("app_icon.PNG" -> R.drawable.app_icon): the extension is
	 * dropped and the name lower-cased; 0 when there is no such drawable.
	 */
	public static int getResource(String name) {
		if (name == null)
			return 0;
		// The last dot only is cut: "a.b.png" becomes "a.b". ".png" becomes empty and gives 0.
		int dot = name.lastIndexOf('.');
		if (dot >= 0)
			name = name.substring(0, dot);
		if (name.length() == 0)
			return 0;
		Context context = ADDApp.getTheApp();
		// getIdentifier returns 0 when no drawable has the name. Resource names are lower case,
		// hence toLowerCase.
		return context.getResources().getIdentifier(name.toLowerCase(), "drawable", context.getPackageName());
	}

	/** Whether the storage of the stores is usable: the stores live in the app's files dir (ADDConstants.Path). */
	public static boolean SDCardMounted1() {
		File dir = ADDApp.getTheApp().getFilesDir();
		return dir != null && dir.canWrite();
	}

	private static SharedPreferences settings() {
		return ADDApp.getTheApp().getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public int getMasterEventId() {
		// A value saved in the "settings" preferences wins over the resource default. The same
		// holds for the flags below.
		return settings().getInt("master_event_id", ADDApp.getTheApp().getResources().getInteger(R.integer.master_event_id));
	}

	public boolean getAppAnonymousLogin() {
		return settings().getBoolean("anonymous_login", ADDApp.getTheApp().getResources().getBoolean(R.bool.anonymous_login));
	}

	public boolean getappAllowRegister() {
		return settings().getBoolean("allow_register", ADDApp.getTheApp().getResources().getBoolean(R.bool.allow_register));
	}

	public boolean getIsStandaloneEventApp() {
		return settings().getBoolean("standalone_event_app", ADDApp.getTheApp().getResources().getBoolean(R.bool.standalone_event_app));
	}

	public Bitmap getBitmap(byte[] bytes) {
		if (bytes == null || bytes.length == 0)
			return null;
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/** The app bundles one image size (mode 0); mode 1 (large images) is not used. */
	public int getImageMode() {
		return 0;
	}

	/** Opens the maps app on a search for the label. */
	public void loadMap(String label, int eventId) {
		// The label is encoded, so spaces and '&' stay part of the search.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(label))));
	}

	public void launchVideoPlayer(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void launchBrowser(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void launchEmailClient(String to, String subject, String body) {
		// A null recipient leaves the address empty, so the user picks one in the mail app.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + (to == null ? "" : to)));
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, body);
		startActivity(intent);
	}

	public void emailContent(String to, String htmlBody) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/html");
		if (to != null && to.length() > 0)
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(htmlBody));
		startActivity(Intent.createChooser(intent, "Send e-mail"));
	}

	/** Writes the text to <app external files dir>/<folder>/<fileName>. */
	public void saveFile(String folder, String fileName, String content) {
		try {
			File dir = new File(ADDApp.getTheApp().getExternalFilesDir(null), folder);
			// The mkdirs result is ignored. A missing directory surfaces when the stream opens and
			// goes to InnerException.
			dir.mkdirs();
			OutputStream os = new FileOutputStream(new File(dir, fileName));
			try {
				// Written as UTF-8 whatever the device's default charset. A null content ends in
				// InnerException.
				os.write(content.getBytes("UTF-8"));
			} finally {
				os.close();
			}
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
		}
	}

	/**
	 * Takes up to maxImages photos with the device's camera app (one capture request each); when the user
	 * stops, the ackUrl page opens if photos were taken, else the cancelUrl page (cameraResult).
	 */
	public void showCamera(int maxImages, String cancelUrl, String ackUrl) {
		_photosLeft = maxImages;
		_photosTaken = 0;
		_cancelUrl = cancelUrl;
		_ackUrl = ackUrl;
		takePhoto();
	}

	private static void takePhoto() {
		Activity activity = ADDScreenActivity._currentActivity;
		// With no current screen no capture starts and no result arrives, so neither URL opens.
		if (activity != null)
			activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	/** The camera app's answer to a showCamera request (ADDScreenActivity.onActivityResult). */
	static void cameraResult(int resultCode) {
		if (resultCode == Activity.RESULT_OK) {
			_photosTaken++;
			// Each OK uses up one photo. With maxImages 3, three OKs count 3→2→1→0 and then open
			// ackUrl. A cancel stops at once. maxImages 0 still takes one photo.
			if (--_photosLeft > 0) {
				takePhoto();
				return;
			}
		}
		// The ack URL opens if any photo was taken, even when the last capture was cancelled.
		String url = _photosTaken > 0 ? _ackUrl : _cancelUrl;
		// A null or empty URL opens nothing.
		if (url != null && url.length() > 0)
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public boolean checkCalendarPermission() {
		Context context = ADDApp.getTheApp();
		// Both read and write must be granted; either one alone gives false.
		return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
	}

	/** The words of the text, split at white space. */
	public String[] stringToWords(String text) {
		if (text == null || text.trim().length() == 0)
			return new String[0];
		// Trimming first avoids a leading empty word: "  a  b " gives ["a", "b"].
		return text.trim().split("\\s+");
	}

	/** Starts the intent from the current screen, or as a new task from the application. */
	private static void startActivity(Intent intent) {
		Activity activity = ADDScreenActivity._currentActivity;
		if (activity != null) {
			activity.startActivity(intent);
		} else {
			// Starting from the application context needs FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ADDApp.getTheApp().startActivity(intent);
		}
	}
}
