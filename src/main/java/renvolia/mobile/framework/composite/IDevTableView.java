package renvolia.mobile.framework.composite;

import java.util.Hashtable;
import java.util.Vector;

import org.json.me.JSONObject;

import renvolia.mobile.framework.common.FieldInfo;

/**
 * Device view of a list composite (ADDTable): rows of FieldValue[], paging, sections of an
 * indexed list and row selection.
 */
public interface IDevTableView extends IDevComposite {
	void init(int listType, JSONObject style, boolean useAlternateColors, boolean growingList, boolean enableFastScroll, boolean multiRowSelect);

	void setHeaders(FieldInfo[] fields);

	/**
	 * Each element of rows is one FieldValue[] row. Its cells are matched to the headers set by
	 * setHeaders through the field uid.
	 */
	void show(Vector rows, Object pageInfo);

	void RenderListViewAction();

	void setSelection(int index);

	void setCurrentAgendaDate(String jsonDate);

	void setSectionCount(Hashtable sectionCounts);

	String getSectionForNextPage();

	void setEmptyString(String text);

	/**
	 * Each direction is set on its own, so a first page passes false, true.
	 */
	void setPageInfo(boolean hasPrevPage, boolean hasNextPage);

	void resetData();

	/** Instance ids of the selected rows. */
	Object[] getValues();
}
