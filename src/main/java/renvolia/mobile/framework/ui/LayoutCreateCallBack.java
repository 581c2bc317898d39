package renvolia.mobile.framework.ui;

import java.util.Vector;

import renvolia.mobile.framework.CallContext;
import renvolia.mobile.framework.ICallBack;

/**
 * Called by the device container once it has been created: shows the layout with its context
 * (the container makes it the active layout when its screen is shown).
 */
public class LayoutCreateCallBack implements ICallBack {
	private final LayoutManager _lm;
	private final Layout _layout;
	private final Vector _context;

	public LayoutCreateCallBack(LayoutManager lm, Layout layout, Vector context) {
		_lm = lm;
		_layout = layout;
		_context = context;
	}

	@Override
	public void Call(CallContext context, Object arg) {
		// The call's own arguments are ignored; the layout and context kept since creation are
		// shown.
		_lm.Show(_layout, _context);
	}
}
