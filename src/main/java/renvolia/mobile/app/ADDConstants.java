/*
 * Gathers the app-side constants that store and UI code reach through one place. Path builds each
 * event's store file in the app's private files dir, so it works only after ADDApp.onCreate has
 * set the app instance. COLOR holds ARGB ints that views read directly. CustomR wraps the
 * generated R values in methods, so callers get each id at call time instead of holding a
 * compiled-in constant.
 */
package renvolia.mobile.app;

import android.content.Context;

import com.tordetec.HDA2016.R;

import java.io.File;

/**
 * App-side constants: store file paths, UI colours and the resource ids the UI classes look up.
 */
public class ADDConstants {

	/** Where the per-event store files live. */
	public static class Path {
		/** The SQLite file of one event's store (the master store is the master event id): <files dir>/<eventId>.db. */
		public static File getDBPath(String eventId) {
			// getTheApp is null before ADDApp.onCreate runs, and this cast-and-call then throws
			// NullPointerException. The id is used as given, so "12" gives <files dir>/12.db.
			return new File(((Context) ADDApp.getTheApp()).getFilesDir(), eventId + ".db");
		}
	}

	/** ARGB colours of the grid menu, tab bar, list and side-menu views. */
	public static class COLOR {
		/**
		 * These fields are not final: any code may reassign a colour, and every later read sees
		 * the new value.
		 */
		public static int GRID_BG = 0xFFF2F2F2;
		public static int GRID_TEXT = 0xFF333333;
		public static int LID_COMPOSITEHEADERBG = 0xFF4A6FA5;
		public static int COMPOSITEHEADER_FONT_COLOR = 0xFFFFFFFF;
		public static int DASHBOARD_COMPOSITEHEADERBG = 0xFF2E4A73;
		public static int DASHBOARD_COMPOSITEHEADER_FONT_COLOR = 0xFFFFFFFF;
		public static int HMENUBG = 0xFF1F3A5F;
		public static int LIST_SECTION_HEADER_BG = 0xFFD9E1EC;
		public static int LIST_SECTION_HEADER_FONT_COLOR = 0xFF1F3A5F;
		public static int SIDE_MENU_ITEM_BG_COLOR = 0xFF263238;
		public static int SIDE_MENU_SEPARATOR_COLOR = 0xFF455A64;
		public static int SIDE_MENU_SECTION_NAME_COLOR = 0xFFB0BEC5;
	}

	/** The app's R values, by kind, as methods (CustomR.id.X() is R.id.X). */
	public static class CustomR {

		/**
		 * Each method returns the matching R.layout field, so a renamed or removed layout file
		 * breaks the build here, not at run time.
		 */
		public static class layout {
			public static int homegridmenu() { return R.layout.homegridmenu; }
			public static int gridmenulayout() { return R.layout.gridmenulayout; }
			public static int tabhost() { return R.layout.tabhost; }
			public static int tabs_bg() { return R.layout.tabs_bg; }
			public static int settingsdialog() { return R.layout.settingsdialog; }
			public static int list_view_indexed() { return R.layout.list_view_indexed; }
			public static int pager() { return R.layout.pager; }
			public static int list_position() { return R.layout.list_position; }
		}

		public static class id {
			public static int menuItemImage() { return R.id.menuItemImage; }
			public static int ItemLayout() { return R.id.ItemLayout; }
			public static int gridViewItem() { return R.id.gridViewItem; }
			public static int TextViewNotification() { return R.id.TextViewNotification; }
			public static int menuItemLabel() { return R.id.menuItemLabel; }
			public static int ItemData() { return R.id.ItemData; }
			public static int tabsText() { return R.id.tabsText; }
			public static int listviewindexed() { return R.id.listviewindexed; }
			public static int ButtonPrev() { return R.id.ButtonPrev; }
			public static int ButtonNext() { return R.id.ButtonNext; }

			/** Notification ids: generic, announcements (23016) and messages (23006). */
			public static int CK_notifId() { return 1; }
			/**
			 * These ids are fixed numbers, not R values; posting a notification with an id already
			 * in use replaces the one shown, so each kind keeps at most one entry.
			 */
			public static int CK_ancId() { return 23016; }
			public static int CK_msgId() { return 23006; }

			/**
			 * The nested classes only group ids by the view that holds them; the values are still
			 * flat R.id fields.
			 */
			public static class ListView {
				public static int listViewHeader() { return R.id.listViewHeader; }
			}

			public static class SettingsDialog {
				public static int Explanation() { return R.id.Explanation; }
				public static int cancelButton() { return R.id.cancelButton; }
				public static int connectionButton() { return R.id.connectionButton; }
				public static int autosyncButton() { return R.id.autosyncButton; }
				public static int syncnowButton() { return R.id.syncnowButton; }
			}
		}

		public static class integer {
			public static int noOfColumns() { return R.integer.noOfColumns; }
		}

		public static class string {
			public static int disable_periodic_sync() { return R.string.disable_periodic_sync; }
			public static int enable_periodic_sync() { return R.string.enable_periodic_sync; }
			public static int work_disconnected() { return R.string.work_disconnected; }
			public static int work_connected() { return R.string.work_connected; }
		}
	}
}
