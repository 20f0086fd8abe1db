package jp.co.velsalio.rsr4trapps.common;

import jp.co.velsalio.rsr4trapps.R;
import jp.co.velsalio.rsrappslib.context.RsrApplication;

/*
 * 共通定数定義用インターフェイス
 *
 */
public interface TrCommonDef
{
    /*
     * システム区分
     */
    public static final String systemKbn = RsrApplication.getInstance().getResources().getString(R.string.system_kbn);

}
