package renvolia.mobile.framework;

import android.graphics.Color;

import renvolia.mobile.framework.serialization.DAOInstanceData;

/**
 * Holder of the per-event conference settings (ConferenceMgr).
 */
public class Constants {

	/**
	 * The Conference row of an event, read from the event's own store: live end date, app status
	 * (2 = disabled), sponsor position and dashboard colours.
	 */
	public static class ConferenceMgr {
		private static final String SQL_CONFERENCE = "SELECT LiveEnd, AppStatus, SponsorOnTop FROM Conference WHERE Id = ?";
		private static final String SQL_COLORS = "SELECT DashboardCustomBackgroundColor, DashboardMenuItemTextColor, DashboardListBackColor FROM Conference WHERE Id = ?";

		private String _liveEnd;
		private int _appStatus;
		private boolean _sponsorOnTop;
		/**
		 * The colours a dashboard gets when the Conference row has none or they cannot be parsed.
		 */
		private int _backgroundColor = Color.WHITE;
		private int _menuItemTextColor = Color.BLACK;
		private int _listBackColor = Color.WHITE;

		public ConferenceMgr(int eventId) {
			Init(eventId);
		}

		public void Init(int eventId) {
			// The event id is both the Conference row id and the event whose store is queried.
			DAOInstanceData row = StoreMgr.FilterResultStore.GetRowsForRawSQL(SQL_CONFERENCE, new String[] { Integer.toString(eventId) }, eventId);
			_liveEnd = Utilities.getValuefromInstanceData(row, 0, 0, null);
			_appStatus = Utilities.IntegerFromString(Utilities.getValuefromInstanceData(row, 0, 1, null), 0);
			// Only "1" puts sponsors on top.
			_sponsorOnTop = "1".equals(Utilities.getValuefromInstanceData(row, 0, 2, null));
			// Init also reloads the colours; InitDashboardColors can be called alone to refresh
			// only them.
			InitDashboardColors(eventId);
		}

		public void InitDashboardColors(int eventId) {
			DAOInstanceData row = StoreMgr.FilterResultStore.GetRowsForRawSQL(SQL_COLORS, new String[] { Integer.toString(eventId) }, eventId);
			_backgroundColor = color(Utilities.getValuefromInstanceData(row, 0, 0, null), Color.WHITE);
			_menuItemTextColor = color(Utilities.getValuefromInstanceData(row, 0, 1, null), Color.BLACK);
			_listBackColor = color(Utilities.getValuefromInstanceData(row, 0, 2, null), Color.WHITE);
		}

		/** "#RRGGBB" (or a colour name) as a colour, or the default when empty or unreadable. */
		private static int color(String value, int defaultColor) {
			try {
				// Any exception, including one for a null value, falls back to the default colour.
				return Color.parseColor(value);
			} catch (Exception e) {
				return defaultColor;
			}
		}

		/** The live end date as a JSON date ("/Date(ms)/"), or null. */
		public String GetLiveEnd() {
			return _liveEnd;
		}

		public int GetAppStatus() {
			return _appStatus;
		}

		public boolean GetSponsorOnTop() {
			return _sponsorOnTop;
		}

		public int GetDashboardCustomBackgroundColor() {
			return _backgroundColor;
		}

		public int GetDashboardMenuItemTextColor() {
			return _menuItemTextColor;
		}

		public int GetDashboardListBackColor() {
			return _listBackColor;
		}
	}
}
