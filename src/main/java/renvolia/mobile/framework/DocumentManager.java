package renvolia.mobile.framework;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

/**
 * Event documents (resources) by URL: downloads them into the app's files dir (documents/),
 * keeps each URL's download status and opens a document when its list row is tapped. Downloads
 * under way are noted in the master store's image store (url -> "1") until they end.
 */
public class DocumentManager {
	private static final String NOT_DOWNLOADED = "0";
	private static final String DOWNLOADING = "1";
	private static final String DOWNLOADED = "2";
	/** The document URL property of object 12000202 (as the list rows carry it). */
	private static final int URL_PROP = 1200020102;

	/** url -> status (decimal text) */
	private final HashMap _urlsStatus = new HashMap();

	/** Restarts the downloads that were pending when the app last stopped. */
	public void initiatePendingDownloads() {
		// Every key in the image store is taken as a pending URL, and each is downloaded again
		// from the start.
		Hashtable pending = (Hashtable) pendingStore().GetAll();
		for (Enumeration urls = pending.keys(); urls.hasMoreElements();)
			download((String) urls.nextElement());
	}

	/** Takes note of the document records (object 12000202) that a sync brought. */
	public void updateSynchedDataForDocManager(DAOInstanceData documents) {
		for (int i = 0; documents != null && documents.RecordList != null && i < documents.RecordList.size(); i++) {
			DAOPropertyData url = Utilities.FindData(((DAOInstanceData) documents.RecordList.elementAt(i)).DataList, URL_PROP, null);
			// A URL being downloaded keeps its status; any other is marked downloaded only when
			// its file is already on disk.
			if (url != null && url.Value != null && url.Value.length() > 0 && !DOWNLOADING.equals(_urlsStatus.get(url.Value)))
				setStatus(url.Value, file(url.Value).exists() ? DOWNLOADED : NOT_DOWNLOADED);
		}
	}

	public HashMap getUrlsStatusMap() {
		return _urlsStatus;
	}

	/** Opens the document at url when it is downloaded, otherwise starts its download. */
	public void handleResourceClick(View view, String url, int status, int eventId) {
		if (url == null || url.length() == 0)
			return;
		// status is compared as decimal text, so 1 matches DOWNLOADING.
		if (DOWNLOADING.equals(Integer.toString(status))) {
			Utilities.showDialogOrToast("The document is being downloaded.");
			return;
		}
		File file = file(url);
		if (!file.exists()) {
			download(url);
			return;
		}
		Context context = view.getContext();
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()).toLowerCase());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			// The FileProvider authority must be the package name plus ".documents" and must cover
			// files/documents.
			intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".documents", file), (type == null) ? "*/*" : type);
			context.startActivity(intent);
		} catch (Exception e) {
			RenvoliaException.InnerException(e);
			Utilities.showDialogOrToast("No application can open this document.");
		}
	}

	/** Downloads the document on a worker thread, noting it as pending until it ends. */
	private void download(final String url) {
		// Marked before the worker starts, so the status map shows the download at once.
		setStatus(url, DOWNLOADING);
		// Noted in the store first, so a download cut off when the app stops is restarted by
		// initiatePendingDownloads.
		pendingStore().Update(url, DOWNLOADING);
		Utilities.showDialogOrToast("Downloading the document...");
		ThreadMgr.Execute(false, null, null, () -> {
			// Data goes to a .part file that is renamed when complete, so the document file exists
			// only once whole, and file.exists() means downloaded.
			File file = file(url), part = new File(file.getPath() + ".part");
			boolean done = false;
			try {
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(part);
				try {
					out.write(CommMgr.http(url, null));
				} finally {
					out.close();
				}
				done = part.renameTo(file);
			} catch (Exception e) {
				RenvoliaException.InnerException(e);
			}
			setStatus(url, done ? DOWNLOADED : NOT_DOWNLOADED);
			// Dropped whether or not the download succeeded, so a failed download is not retried
			// at the next start.
			pendingStore().Drop(url);
			if (!done)
				Utilities.showDialogOrToast("The document could not be downloaded.");
			return null;
		});
	}

	private void setStatus(String url, String status) {
		// Synchronized because worker threads and the UI thread both set statuses.
		synchronized (_urlsStatus) {
			_urlsStatus.put(url, status);
		}
	}

	/** The document's file: documents/<hash of the url>_<last part of its path>. */
	private static File file(String url) {
		String path = url.split("[?#]", 2)[0];
		// Characters outside [A-Za-z0-9._-] become "_": "my file.pdf" gives "my_file.pdf".
		String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
		return new File(new File(((Context) Application.getTheApp()).getFilesDir(), "documents"), Integer.toHexString(url.hashCode()) + "_" + name);
	}

	private static IDevStore pendingStore() {
		return (IDevStore) StoreMgr.getDevStore(Application.getMasterEventId()).Get(ConstantString.StoreKey.Image);
	}
}
