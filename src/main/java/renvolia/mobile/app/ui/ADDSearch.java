package renvolia.mobile.app.ui;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import renvolia.mobile.framework.ui.IDevContainer;

/**
 * Device view of a search composite (type 9): a search box that runs the list filter with the typed text.
 * Search publishes the cell event SEARCH_EVENT with (str1 "2101", str2 the phrase); the layout's
 * subscription hands it to the list composite as its explicit search context (prop 2101, TableView.Invoke 8).
 */
public class ADDSearch extends ADDComposite {

	/** The layout event id published by a search. */
	public static final int SEARCH_EVENT = 2101;

	private EditText _phrase;

	public ADDSearch(IDevContainer container) {
		super(container, 9);
	}

	@Override
	public void Render() {
		super.Render();
		// The search bar is built once; a later Render adds no second one.
		if (_phrase != null)
			return;
		LinearLayout bar = new LinearLayout(_activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		_phrase = new EditText(_activity);
		_phrase.setSingleLine();
		_phrase.setHint("Search");
		_phrase.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		_phrase.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Every editor action, not just the search key, runs the search; returning true
				// marks it handled.
				search();
				return true;
			}
		});
		// Width 0 with weight 1: the box takes the width the button leaves.
		bar.addView(_phrase, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button go = new Button(_activity);
		go.setText("Search");
		go.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				search();
			}
		});
		bar.addView(go);
		_panel.add(bar);
	}

	/** Publishes the typed phrase as the layout's search context. */
	void search() {
		// The phrase is trimmed; an empty box is still published.
		_composite.getLayoutCell().Notify(SEARCH_EVENT, "2101", _phrase.getText().toString().trim(), null);
	}
}
