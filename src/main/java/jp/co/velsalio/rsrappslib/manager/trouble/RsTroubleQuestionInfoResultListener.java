/*
 * Callback base for the question fetch; both methods do nothing unless overridden, and are called
 * on the main thread.
 */
package jp.co.velsalio.rsrappslib.manager.trouble;

import jp.co.velsalio.rsrappslib.manager.CommonResultListener;

public class RsTroubleQuestionInfoResultListener extends CommonResultListener {
    public void onSuccess() {
        // 継承先では必ず定義します
    }

    public void onFail(String errorCode) {
        // 継承先では必ず定義します
    }
}
