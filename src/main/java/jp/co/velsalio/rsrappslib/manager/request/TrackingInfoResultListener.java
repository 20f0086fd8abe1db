package jp.co.velsalio.rsrappslib.manager.request;

import jp.co.velsalio.rsrapps.logic.json.impl.TrackingInfoOutDto;
import jp.co.velsalio.rsrappslib.manager.CommonResultListener;

/**
 * トラッキング情報取得のコールバック
 *
 */
public abstract class TrackingInfoResultListener extends CommonResultListener {
	
	/**
	 * トラッキング情報取得成功時に呼ばれます。
	 * @param pRet 問い合わせ結果
	 */
	public abstract void onSuccess(TrackingInfoOutDto pRet);
	
	/**
	 * トラッキング情報取得失敗時に呼ばれます。
	 * @param pErrorCode エラーコード
	 */
	public abstract void onFail(String pErrorCode);
	
}
