package renvolia.mobile.framework.serialization;

/**
 * A menu item: name, drawable name (Image) or remote image (ImagePath), what it opens (ItemType,
 * ItemData, ItemKey), the SQL that decides whether it shows (ExpressionSql) and its badge count
 * SQL (CountSql).
 */
public class DAOLayoutMenuItem {
	public int Id;
	public String Name;
	public String Image;
	public String ImagePath;
	public int ItemType;
	public String ItemData;
	public String ItemKey;
	public String ExpressionSql;
	public String CountSql;
}
