package jp.co.velsalio.rsrappslib.manager.news;

import jp.co.velsalio.rsrappslib.manager.CommonResultListener;

/**
 * ニュースマネージャの処理結果通知クラス
 *
 */
public class NewsResultListener extends CommonResultListener {
	
	/**
	 * 正常終了時、呼び出される
	 *
	 */
	public void onSuccess(boolean pause) {}

	/**
	 * エラー時、呼び出される
	 *
	 * @param errorCode エラーコード
	 */
	public void onError(String errorCode, boolean pause) {}

}
