package renvolia.mobile.framework;

import android.view.View;

import java.util.HashMap;

import renvolia.mobile.framework.serialization.DAOInstanceData;

/**
 * Event documents (resources) by URL: downloads them, keeps each URL's download status and opens
 * a document when its list row is tapped.
 */
public class DocumentManager {
	/** url -> status (decimal text) */
	private final HashMap _urlsStatus = new HashMap();

	/** Restarts the downloads that were pending when the app last stopped. */
	public void initiatePendingDownloads() {
		// TODO phase 2: resume the downloads still pending from the last run
	}

	/** Takes note of the document records (object 12000202) that a sync brought. */
	public void updateSynchedDataForDocManager(DAOInstanceData documents) {
		// TODO phase 2: update the known documents and their statuses from the synced records
	}

	public HashMap getUrlsStatusMap() {
		return _urlsStatus;
	}

	/** Opens the document at url, or starts/shows its download, depending on its status. */
	public void handleResourceClick(View view, String url, int status, int eventId) {
		// TODO phase 2: open the downloaded document, or start its download and track the status
	}
}
