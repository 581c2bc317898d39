package renvolia.mobile.app.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Grid-menu cell background: a LinearLayout that draws a filled circle in the paint colour behind its
 * children.
 */
public class ADDCircularView extends LinearLayout {

	private final Paint _paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/** Position of the cell; -1 (the only value used) is the default: the circle centred in the cell. */
	private int _pos = -1;

	public ADDCircularView(Context context) {
		this(context, null);
	}

	public ADDCircularView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_paint.setColor(Color.TRANSPARENT);
		// A ViewGroup skips onDraw by default, so without this the circle is never drawn.
		setWillNotDraw(false);
	}

	public void setPos(int pos) {
		_pos = pos;
		invalidate();
	}

	public void setPaintColor(int color) {
		_paint.setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// This is the largest circle that fits; a 120x80 cell gets radius 40, centred at (60, 40).
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, _paint);
		// Children are drawn after the circle, so it stays behind them.
		super.onDraw(canvas);
	}
}
