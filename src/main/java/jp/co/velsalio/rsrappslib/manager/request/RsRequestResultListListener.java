package jp.co.velsalio.rsrappslib.manager.request;

import jp.co.velsalio.rsrapps.logic.json.impl.RequestInfoListOutDto;
import jp.co.velsalio.rsrappslib.manager.CommonResultListener;

/**
 * 問い合わせ一覧取得のコールバック
 *
 */
public abstract class RsRequestResultListListener extends CommonResultListener {
	
	/**
	 * 問い合わせ一覧取得成功時に呼ばれます。
	 * @param pRet 問い合わせ一覧取得結果
	 */
	public abstract void onSuccess(RequestInfoListOutDto pRet);
	
	/**
	 * 問い合わせ一覧取得失敗時に呼ばれます。
	 * @param pErrorCode エラーコード
	 */
	public abstract void onFail(String pErrorCode);

}
