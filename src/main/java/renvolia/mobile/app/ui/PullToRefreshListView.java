/*
 * onTouchEvent measures a downward drag only when the touch begins with the first item visible. It
 * relabels the header as the drag crosses the pull distance. A release past that distance sets
 * _refreshing and calls refresh() on the table given to setOnRefreshListener. Further pulls are
 * ignored until onRefreshComplete clears the flag and resets the label.
 */
package renvolia.mobile.app.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.ListView;

/**
 * ListView whose first item is a refresh header: pulling the list down from its top and releasing
 * calls the table's refresh() and shows "Loading..." until onRefreshComplete().
 * The refresh header is not counted by getHeaderViewsCount() (ADDTable.resolvePosition skips it itself).
 */
public class PullToRefreshListView extends ListView {

	private final TextView _refreshHeader;
	private final float _pullDistance;
	private ADDTable _listener;
	private boolean _refreshing = false;
	private float _downY = -1;

	public PullToRefreshListView(Context context) {
		super(context);
		// 60 dp in pixels, so at density 2 the drag must exceed 120 px.
		_pullDistance = 60 * context.getResources().getDisplayMetrics().density;
		_refreshHeader = new TextView(context);
		_refreshHeader.setGravity(Gravity.CENTER);
		_refreshHeader.setPadding(0, 10, 0, 10);
		_refreshHeader.setText("Pull to refresh");
		_refreshHeader.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		addHeaderView(_refreshHeader, null, false);
	}

	public void setOnRefreshListener(ADDTable listener) {
		_listener = listener;
	}

	public void onRefreshComplete() {
		_refreshing = false;
		_refreshHeader.setText("Pull to refresh");
	}

	@Override
	public int getHeaderViewsCount() {
		// Leaves out the refresh header, so callers that count their own header views do not
		// include it.
		return super.getHeaderViewsCount() - 1;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// -1 marks a gesture that began with the list scrolled past its top, so MOVE and UP
			// ignore it.
			_downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (_downY >= 0 && !_refreshing)
				_refreshHeader.setText(ev.getY() - _downY > _pullDistance ? "Release to refresh" : "Pull to refresh");
			break;
		case MotionEvent.ACTION_UP:
			if (_downY >= 0 && !_refreshing && ev.getY() - _downY > _pullDistance && _listener != null) {
				_refreshing = true;
				_refreshHeader.setText("Loading...");
				_listener.refresh();
			}
			_downY = -1;
			break;
		case MotionEvent.ACTION_CANCEL:
			_downY = -1;
			break;
		}
		// Every event still reaches the ListView, so the list scrolls normally during a pull.
		return super.onTouchEvent(ev);
	}
}
