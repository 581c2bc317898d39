/*
 * Builds a fixed list of seventeen feature names and passes it to the device store for saving.
 */
package renvolia.mobile.framework;

public class AppFeatures {
	/**
	 * SQL with one placeholder for a feature name.
	 */
	static public String SQL_INSERT_FEATURE = "INSERT OR REPLACE INTO AppFeature (cName) VALUES (?)";

	static void updateAppFeaturesToStore(IDevStore devStore) {
		String[] strFeatures = getAppFeatures();
		devStore.updateAppFeaturesToStore(strFeatures);
	}

	static String[] getAppFeatures() {
		// The size must equal the highest index plus one, so adding a feature means raising 17.
		String[] strFeatures = new String[17];
		strFeatures[0] = "EDITTODO";
        strFeatures[1] = "PN";
        strFeatures[2] = "SCHEDULEUI";
        strFeatures[3] = "ARCHIVEMSG";
        strFeatures[4] = "MYCONTACTS";
        
        strFeatures[5] = "MYDOWNLOADS";
        strFeatures[6] = "PAPERNOTES";
        strFeatures[7] = "PAPERSURVEY";
        strFeatures[8] = "FLOORPLAN";
        strFeatures[9] = "OPENMAP";
        
        strFeatures[10] = "LIVEPOLL";
        strFeatures[11] = "SWITCHEVENT";
        strFeatures[12] = "LOGOUT";
        strFeatures[13] = "SUPPORT";
        strFeatures[14] = "SESSIONTRACKING";
        
        strFeatures[15] = "FACEBOOKSDK";
        strFeatures[16] = "TWITTERSDK";
		return strFeatures;
	}
}
