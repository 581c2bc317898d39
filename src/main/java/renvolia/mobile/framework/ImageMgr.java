package renvolia.mobile.framework;

/**
 * Downloads images (plain HTTP GET; a relative URL is taken relative to ConfigStrings.STR_URL)
 * and hands the bytes (byte[], Response.getRetObject()) to the handler on the main thread.
 */
public class ImageMgr {
	public static void getImage(Cookie cookie, String url, INotify handler) {
		// TODO phase 2: GET the url on a ThreadMgr worker (sharing CommMgr's HTTP code) and deliver Response(ErrorObject, byte[]) to handler on the main thread
	}
}
