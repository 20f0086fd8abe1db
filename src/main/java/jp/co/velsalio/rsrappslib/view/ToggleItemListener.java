package jp.co.velsalio.rsrappslib.view;

/**
 * ToggleItem の切り替えを受け取るリスナー
 */
public interface ToggleItemListener {

	/**
	 * ユーザーが切り替えたときに呼ばれる
	 * @param checked 切り替え後の状態
	 */
	void onToggled(boolean checked);
}
