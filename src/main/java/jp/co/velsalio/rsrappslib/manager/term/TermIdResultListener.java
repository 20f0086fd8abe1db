package jp.co.velsalio.rsrappslib.manager.term;

import jp.co.velsalio.rsrappslib.manager.CommonResultListener;

/**
 * 端末IDコールバック
 * 
 */
public abstract class TermIdResultListener extends CommonResultListener {
	
	/**
	 * 端末ID取得成功時に呼ばれます。<br>
	 * 取得した端末IDは <br>
	 * RsrApplication.getInstance().getTermManager().getTermId()<br>
	 * で取得できます。
	 */
	public abstract void onSuccess();

	/**
	 * 端末ID取得失敗時に呼ばれます。
	 */
	public abstract void onFail(String error);
	
}
