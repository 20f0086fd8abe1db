/*
 * Spinner for choosing a Relationship, with a placeholder string at position 0 followed by
 * Relationship.listAll() in order. The adapter shows each relationship by its alias and the
 * placeholder by its text, in hint colour in the closed view. getRelationship and
 * getRelationshipCode map the placeholder to null, and setRelationship and setRelationshipCode map
 * null back to position 0.
 */
package jp.co.velsalio.rsrappslib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.velsalio.rsrapps.logic.common.RsrAppsDef;
import jp.co.velsalio.rsrapps.logic.common.RsrAppsDef.Relationship;
import jp.co.velsalio.rsrappslib.R;

public class RelationshipSpinner extends Spinner {

	public RelationshipSpinner(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.spinnerStyle);
	}

	public RelationshipSpinner(Context context, AttributeSet attrs, int defStyle) {
		// -1 is the value of Spinner.MODE_THEME, which leaves the popup mode to the theme.
		this(context, attrs, defStyle, -1);
	}

	public RelationshipSpinner(final Context context, AttributeSet attrs, int defStyle, int mode) {
		super(context, attrs, defStyle, mode);

		if (!this.isInEditMode()) {
			setPromptId(R.string.relationship);
			List<Object> data = new ArrayList<Object>();
			data.add(getResources().getString(R.string.selection));
			data.addAll(RsrAppsDef.Relationship.listAll());

			setAdapter(new ArrayAdapter<Object>(getContext(), R.layout.item_user_info_registration_spinner_text, data) {
				// Reuses convertView when one is given and otherwise inflates the same row layout.
				private TextView obtainTextView(View container, ViewGroup parent) {
					TextView tv;
					if (container == null) {
						tv = (TextView) LayoutInflater.from(context).inflate(R.layout.item_user_info_registration_spinner_text, parent, false);
					} else {
						tv = (TextView) container;
					}
					return tv;
				}

				@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
					TextView tv = obtainTextView(convertView, parent);
					Object item = getItem(position);
					if (item instanceof Relationship) {
						tv.setText(((Relationship)item).alias());
					} else {
						tv.setText(item.toString());
					}
					return tv;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView tv = obtainTextView(convertView, parent);
					Object item = getItem(position);
					if (item instanceof Relationship) {
						tv.setText(((Relationship)item).alias());
					} else {
						tv.setText(item.toString());
						// Only the closed view greys the placeholder; the drop-down list shows it
						// in the row's normal colour.
						tv.setTextColor(getResources().getColor(R.color.text_hint));
					}
					return tv;
				}
			});
		}
	}

	public Relationship getRelationship() {
		Object item = getSelectedItem();
		// The placeholder string or no selection gives null.
		if (!(item instanceof Relationship)) {
			item = null;
		}
		return (Relationship)item;
	}

	public String getRelationshipCode() {
		Relationship r = getRelationship();
		return r != null ? r.code() : null;
	}

	public void setRelationship(Relationship relationship) {
		int pos = 0;
		if (relationship != null) {
			// Adds one to skip the placeholder. Example: the entry at index 1 goes to position 2,
			// while a relationship not in the list gives -1 + 1 = 0, the placeholder.
			pos = Relationship.listAll().indexOf(relationship) + 1;
		}
		setSelection(pos);
	}

	public void setRelationshipCode(String relationshipKbn) {
		Relationship r = null;
		if (relationshipKbn != null) {
			r = Relationship.codeOf(relationshipKbn);
		}
		setRelationship(r);
	}

}
