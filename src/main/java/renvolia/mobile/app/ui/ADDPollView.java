package renvolia.mobile.app.ui;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.me.JSONObject;

import renvolia.mobile.framework.serialization.DAOADTGroup;
import renvolia.mobile.framework.serialization.DAOADTGroupProperty;
import renvolia.mobile.framework.serialization.DAOADTPoll;
import renvolia.mobile.framework.serialization.DAOPollOption;
import renvolia.mobile.framework.serialization.DAOPollQuestion;
import renvolia.mobile.framework.ui.IDevContainer;

import java.util.Hashtable;

/**
 * Device view of a live-poll composite (type 16): the poll's questions and options to answer.
 * The poll is the record's field whose value is a poll's JSON (DAOADTPoll, e.g. Poll.Json); the choices go
 * into the group field named "Answer" as "questionId:optionId" pairs joined by ",", which the composite's
 * action sends.
 */
public class ADDPollView extends ADDComposite {

	private LinearLayout _questions;
	private DAOADTPoll _poll;
	/** The chosen option id by question id. */
	private final Hashtable<Integer, Integer> _answers = new Hashtable<Integer, Integer>();

	public ADDPollView(IDevContainer container) {
		super(container, 16);
	}

	@Override
	public void Render() {
		super.Render();
		// The question list is made once; a later Render neither adds nor redraws it.
		if (_questions != null)
			return;
		_questions = new LinearLayout(_activity);
		_questions.setOrientation(LinearLayout.VERTICAL);
		_questions.setPadding(12, 8, 12, 8);
		_panel.add(_questions);
		draw();
	}

	/** The uid of the group field named "Answer", or null. */
	private String answerUid() {
		// Only a group composite carries named fields, so any other meta yields no answer field.
		Object meta = _composite.getDAOADTComposite().Meta;
		if (meta instanceof DAOADTGroup && ((DAOADTGroup) meta).Fields != null)
			for (DAOADTGroupProperty prop : ((DAOADTGroup) meta).Fields)
				if ("Answer".equalsIgnoreCase(prop.Name))
					return prop.getUId();
		return null;
	}

	@Override
	public void setValue(String fieldId, String value) {
		super.setValue(fieldId, value);
		// Only a value that looks like a JSON object is taken as the poll; other values just go to
		// the composite. A failed parse leaves no poll, and draw then clears the questions.
		if (value != null && value.startsWith("{")) {
			try {
				_poll = new DAOADTPoll();
				_poll.fromJSON(new JSONObject(value));
			} catch (Exception e) {
				_poll = null;
			}
			// Before Render this returns at once; Render draws the poll then.
			draw();
		}
	}

	/** Each question with its options as radio buttons; a choice is recorded in the answer field. */
	private void draw() {
		if (_questions == null)
			return;
		_questions.removeAllViews();
		// Old choices belong to the buttons just removed, so they are dropped with them.
		_answers.clear();
		if (_poll == null || _poll.Questions == null)
			return;
		for (final DAOPollQuestion question : _poll.Questions) {
			TextView text = new TextView(_activity);
			text.setText(question.Text);
			text.setTextColor(Color.BLACK);
			text.setTextSize(16);
			text.setTypeface(Typeface.DEFAULT_BOLD);
			text.setPadding(0, 10, 0, 4);
			_questions.addView(text);
			// One RadioGroup per question keeps one choice per question.
			RadioGroup group = new RadioGroup(_activity);
			if (question.Options != null)
				for (final DAOPollOption option : question.Options) {
					RadioButton b = new RadioButton(_activity);
					b.setText(option.Text);
					b.setTextColor(Color.BLACK);
					b.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton button, boolean checked) {
							// Checking a button unchecks the previous one in its group, which also
							// fires; only the newly checked option is recorded.
							if (checked)
								choose(question.Id, option.Id);
						}
					});
					group.addView(b);
				}
			_questions.addView(group);
		}
	}

	private void choose(int questionId, int optionId) {
		_answers.put(questionId, optionId);
		StringBuffer answer = new StringBuffer();
		// Pairs follow the poll's question order, not the order of choosing, and skip unanswered
		// questions; e.g. questions 4 and 7 with options 12 and 3 give "4:12,7:3".
		for (DAOPollQuestion question : _poll.Questions) {
			if (!_answers.containsKey(question.Id))
				continue;
			if (answer.length() > 0)
				answer.append(",");
			answer.append(question.Id).append(":").append(_answers.get(question.Id));
		}
		String uid = answerUid();
		// With no "Answer" field the choice stays only in _answers, yet the composite is still
		// marked dirty.
		if (uid != null)
			super.setValue(uid, answer.toString());
		setDirty(true);
	}
}
