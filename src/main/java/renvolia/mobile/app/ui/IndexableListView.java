package renvolia.mobile.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * ListView with a section index bar (A-Z or hours) along its right edge once fast scroll is enabled;
 * touching the bar jumps to that section.
 */
public class IndexableListView extends ListView {

	/** The adapter given to setAdapter (the SectionIndexer), not the header wrapper getAdapter returns. */
	private ListAdapter _adapter;
	private boolean _indexBar = false;
	private int _lastSection = -1;
	private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float _barWidth;

	public IndexableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// The bar is 20 dp wide at the right edge; touches there go to the index.
		_barWidth = 20 * density;
		_paint.setColor(Color.DKGRAY);
		_paint.setTextSize(11 * density);
		_paint.setTextAlign(Paint.Align.CENTER);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		_adapter = adapter;
		// Kept before super wraps it, so sections() and onTouchEvent use the SectionIndexer
		// itself.
		super.setAdapter(adapter);
	}

	/** Shows or hides the index bar (the platform fast scroller is not used). */
	@Override
	public void setFastScrollEnabled(boolean enabled) {
		_indexBar = enabled;
		// super is not called, so the platform fast scroller stays off; invalidate redraws the
		// bar.
		invalidate();
	}

	private Object[] sections() {
		if (!_indexBar || !(_adapter instanceof SectionIndexer))
			return null;
		Object[] sections = ((SectionIndexer) _adapter).getSections();
		return (sections == null || sections.length == 0) ? null : sections;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the rows so the letters sit on top of them.
		super.dispatchDraw(canvas);
		Object[] sections = sections();
		if (sections == null)
			return;
		// Each section gets an equal slice of the height; e.g. 26 sections in 520 px give step 20,
		// and letter i is drawn near the middle of its slice.
		float step = (float) getHeight() / sections.length;
		float x = getWidth() - _barWidth / 2;
		for (int i = 0; i < sections.length; i++)
			canvas.drawText(String.valueOf(sections[i]), x, step * i + (step + _paint.getTextSize()) / 2, _paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		Object[] sections = sections();
		if (sections != null && ev.getX() >= getWidth() - _barWidth) {
			int action = ev.getActionMasked();
			if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
				int section = (int) (ev.getY() / ((float) getHeight() / sections.length));
				// A touch above or below the list is clamped to the first or last section.
				section = Math.max(0, Math.min(sections.length - 1, section));
				// While moving, only a change of section scrolls, so each move event doesn't reset
				// the list.
				if (action == MotionEvent.ACTION_DOWN || section != _lastSection) {
					_lastSection = section;
					// getPositionForSection already counts the header views
					setSelection(((SectionIndexer) _adapter).getPositionForSection(section));
				}
			} else {
				_lastSection = -1;
			}
			// Touches on the bar are consumed so the list does not scroll with them.
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
