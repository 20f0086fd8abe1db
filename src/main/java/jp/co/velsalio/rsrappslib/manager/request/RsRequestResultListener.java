package jp.co.velsalio.rsrappslib.manager.request;

import jp.co.velsalio.rsrapps.logic.json.impl.RequestInfoForTrackingOutDto;
import jp.co.velsalio.rsrappslib.manager.CommonResultListener;

/**
 * 問い合わせ情報取得のコールバック
 *
 */
public abstract class RsRequestResultListener extends CommonResultListener {
	
	/**
	 * トラッキング情報の取得成功時に呼ばれます。
	 * @param pRet 問い合わせ結果
	 */
	public abstract void onSuccess(RequestInfoForTrackingOutDto pRet);
	
	/**
	 * トラッキング情報の取得失敗時に呼ばれます。
	 * @param pErrorCode エラーコード
	 */
	public abstract void onFail(String pErrorCode);
	
}
