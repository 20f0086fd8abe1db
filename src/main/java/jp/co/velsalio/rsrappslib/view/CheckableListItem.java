/*
 * List row with a text and a check image, whose state is kept in view tags. The answer id is a
 * Long tag on the text view, and the checked flag is a Boolean tag on the image.
 */
package jp.co.velsalio.rsrappslib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import jp.co.velsalio.rsrappslib.R;

public class CheckableListItem extends FrameLayout implements Checkable {

	public CheckableListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateLayout();
	}

	private void inflateLayout() {
		// Inflated without a parent and then added, so the layout becomes a single child of this
		// frame.
		addView(inflate(getContext(), R.layout.checkable_list_item, null));
	}

	public void setText(final String text) {
		TextView textView = findViewById(R.id.textView_listItem);
		textView.setText(text);
	}

	/**
	 * setAnswerId must have run first; unboxing an absent tag throws NullPointerException.
	 */
	public long getAnswerId() {
		TextView textView = findViewById(R.id.textView_listItem);
		return (Long) textView.getTag();
	}

	public void setAnswerId(final long answerId) {
		TextView textView = findViewById(R.id.textView_listItem);
		textView.setTag(answerId);
	}

	@Override
	public boolean isChecked() {
		ImageView imageView = findViewById(R.id.imageView_listItem);
		Boolean checked = (Boolean) imageView.getTag();
		// With no tag yet, before any setChecked call, the row reads as unchecked.
		if (checked == null) {
			return false;
		}
		return checked;
	}

	@Override
	public void setChecked(final boolean checked) {
		ImageView imageView = findViewById(R.id.imageView_listItem);
		if (checked) {
			imageView.setImageResource(R.drawable.bt_check_on);
		} else {
			imageView.setImageResource(R.drawable.bt_check_off);
		}
		imageView.setTag(checked);  // checked flag
	}

	@Override
	public void toggle() {
		// unsupported
	}

}
