package renvolia.mobile.framework;

/**
 * Downloads images (plain HTTP GET; a relative URL is taken relative to ConfigStrings.STR_URL)
 * and hands the bytes (byte[], Response.getRetObject()) to the handler on the main thread.
 */
public class ImageMgr {
	public static void getImage(Cookie cookie, final String url, INotify handler) {
		// The error code is 0 whatever http returns, so handlers judge success by the returned
		// bytes.
		CommMgr.run(true, cookie, handler, () -> new Response(new ErrorObject(0, ""), CommMgr.http(url, null)));
	}
}
