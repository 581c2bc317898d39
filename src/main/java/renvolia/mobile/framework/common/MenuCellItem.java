package renvolia.mobile.framework.common;

/**
 * One menu entry as the device menu gets it: item id and type, the data it opens, label, drawable
 * name, remote image path, whether it shows, and the SQL for its visibility and badge count
 * ("@ctx" stands for the user id).
 */
public class MenuCellItem {
	public int _itemId;
	public int _itemType;
	public String _itemData;
	public String _itemName;
	public String _image;
	public String _imagePath;
	/**
	 * Starts visible and stays so until something sets it to false.
	 */
	public boolean _cellVisible = true;
	public String _expressionSql;
	public String _countSql;

	/**
	 * The two SQL fields are not set here and stay null until assigned separately.
	 */
	public MenuCellItem(int itemId, int itemType, String itemData, String itemName, String image, String imagePath) {
		_itemId = itemId;
		_itemType = itemType;
		_itemData = itemData;
		_itemName = itemName;
		_image = image;
		_imagePath = imagePath;
	}
}
