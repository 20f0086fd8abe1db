/*
 * ToggleButton that carries an answer ID and one listener, which is told the new checked state
 * each time toggle() runs.
 */
package jp.co.velsalio.rsrappslib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * 回答IDを持つトグルボタン<br>
 * ラベルは setText の文字列のまま、オン・オフで変わらない。
 */
public class ToggleItem extends ToggleButton {

	private long answerId;
	private ToggleItemListener listener;

	public ToggleItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextOn(null);
		setTextOff(null);
	}

	public long getAnswerId() {
		return answerId;
	}

	public void setAnswerId(long answerId) {
		this.answerId = answerId;
	}

	public void setOnToggleItemListener(ToggleItemListener listener) {
		this.listener = listener;
	}

	@Override
	public void toggle() {
		// The listener runs after super.toggle, so isChecked already holds the new state;
		// setChecked called directly does not pass through toggle, so it is never reported.
		super.toggle();
		// ユーザー操作による切り替えのみ通知する
		if (listener != null) {
			listener.onToggled(isChecked());
		}
	}
}
