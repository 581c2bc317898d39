package renvolia.mobile.framework.serialization;

import android.graphics.Bitmap;

/**
 * One advert (Advertisement row): advertiser, class (3 = POI advert), texts, click target, up to
 * four image URLs and the bitmaps loaded from them.
 */
public class DAOAdData {
	public int _AdvertiserID;
	public int _Class;
	public String _Name;
	public String _LinkURL;
	public String _AlternateText;
	public String _ImageURL;
	/**
	 * The second to fourth URLs pair by number with _imgBitmap2 to _imgBitmap4.
	 */
	public String _ImageURL2;
	public String _ImageURL3;
	public String _ImageURL4;
	public int _TargetLayout;
	public int _TargetInstance;
	public int _TargetKeyPropid;
	public Bitmap _imgBitmap;
	public Bitmap _imgBitmap2;
	public Bitmap _imgBitmap3;
	public Bitmap _imgBitmap4;
	public boolean _RequestedFromServer;
}
