/*
 * Base activity for the app's screens. It supplies analytics start and stop tracking, handling for
 * the up arrow and a cancel menu item, a return to the splash screen that clears the task, and
 * dialog helpers. Dialogs are DialogFragments looked up by tag: each show method first asks
 * isDialogShowing for its tag and returns if one is already up. Each show or dismiss then calls
 * executePendingTransactions so the next check sees the change at once. Error dialogs pass from
 * showErrorDialog through the one- and two-button helpers down to presentDialog, which builds an
 * RsrMessageDialogFragment.
 */
package jp.co.velsalio.rsrappslib.activity;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.common.AppsAnalyticsUtils;
import jp.co.velsalio.rsrappslib.common.AppsDialCommonFunc;
import jp.co.velsalio.rsrappslib.context.RsrApplication;
import jp.co.velsalio.rsrappslib.dialog.AbsRsrDialogFragment;
import jp.co.velsalio.rsrappslib.dialog.CancelConfirmDialogFragment;
import jp.co.velsalio.rsrappslib.dialog.ProgressDialogFragment;
import jp.co.velsalio.rsrappslib.dialog.RsrMessageDialogFragment;

public abstract class RsrActivity extends Activity {

    /**
     * Bundle key under which presentDialog stores the error code in the dialog's params, so the
     * dialog's handling can tell errors apart.
     */
    protected final static String KEY_DIALOG_ERROR_CODE = "KEY_DIALOG_ERROR_CODE";
    protected final static String TAG_DIALOG_PROGRESS = "progress";
    protected final static String TAG_DIALOG_CANCEL = "cancel";

    // メニューのイベントリスナ
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The up arrow (android.R.id.home) acts like the back key, and menu_cancel asks for
        // confirmation first. Both cases still fall through to super.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.menu_cancel) {
            showCancelConfirmDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Clears the terms agreement before leaving, then launches the application's splash class with
     * NEW_TASK and CLEAR_TASK. Those flags drop every activity in the current task, so back cannot
     * return here, and finish() ends this activity as well.
     */
    protected void returnToTopActivity(){
        // 規約受諾の状態をクリアする
        RsrApplication.getInstance().getTermManager().clearAgreement();

        // TOP画面に戻る
        final Intent intent = new Intent(RsrApplication.getInstance(), RsrApplication.getInstance().getSplashActivityClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart(){
        super.onStart();
        // アクティビティ開始
        AppsAnalyticsUtils.trackActivityStart(this);
    }

    @Override
    protected void onStop(){
        super.onStop();
        // アクティビティ終了
        AppsAnalyticsUtils.trackActivityStop(this);
    }

    protected void showCancelConfirmDialog() {
        // Checking by tag keeps repeated taps from stacking several cancel dialogs.
        if (isDialogShowing(TAG_DIALOG_CANCEL)) {
            return;
        }

        CancelConfirmDialogFragment cancelConfirmDialog = new CancelConfirmDialogFragment();
        cancelConfirmDialog.setCancelable(false);
        cancelConfirmDialog.showDialog(getFragmentManager(), TAG_DIALOG_CANCEL);

        // Committing the add now makes the fragment findable by tag straight away, so an immediate
        // second call sees it and returns.
        getFragmentManager().executePendingTransactions();
    }

    /**
     * Synchronized on the activity instance, so show, dismiss and the showing checks do not
     * interleave when called from more than one thread.
     */
    protected synchronized void showProgressDialog(){
        if (isDialogShowing(TAG_DIALOG_PROGRESS)) {
            return;
        }
        ProgressDialogFragment progressDialog = new ProgressDialogFragment();
        progressDialog.setCancelable(false);
        progressDialog.showDialog(getFragmentManager(), TAG_DIALOG_PROGRESS);
        getFragmentManager().executePendingTransactions();
    }

    protected synchronized void dismissDialogByTag(String tag){
        if(isDialogShowing(tag)){
            // isDialogShowing has just returned true, so a fragment exists under this tag.
            // dismissAllowingStateLoss lets the dismissal go through even after the activity's
            // state has been saved.
            final DialogFragment dialog = (DialogFragment)getFragmentManager().findFragmentByTag(tag);
            dialog.dismissAllowingStateLoss();
            getFragmentManager().executePendingTransactions();
        }
    }

    protected synchronized void dismissProgressDialog(){
        dismissDialogByTag(TAG_DIALOG_PROGRESS);
    }

    protected synchronized boolean isDialogShowing(String tag){
        // Any fragment stored under these tags must be an AbsRsrDialogFragment, or the cast
        // throws; when no fragment has the tag, the result is false.
        final AbsRsrDialogFragment dialog = (AbsRsrDialogFragment)getFragmentManager().findFragmentByTag(tag);
        return dialog != null && dialog.isDialogShowing();
    }

    protected synchronized boolean isProgressShowing(){
        return isDialogShowing(TAG_DIALOG_PROGRESS);
    }

    /**
     * Maps each known error code to a title, message and buttons. Communication and map errors get
     * two buttons, and E004 and E005 have no title. An unknown or null code is shown as
     * CLIENT_E001 with the generic texts, so the code stored in the dialog is always one of the
     * listed codes.
     */
    protected void showErrorDialog(String errorCode, String closeTarget) {
        if("CLIENT_E002".equals(errorCode)){
            // 通信エラー
            showTwoButtonDialog(errorCode, closeTarget, R.string.dialog_title_communication_err, R.string.dialog_message_communication_err,
                    R.string.button_retry, R.string.button_close);
        } else if("CLIENT_E003".equals(errorCode)){
            // 位置情報サービス失敗
            final String message = String.format(getString(R.string.dialog_message_location_service_err), getString(R.string.app_name));
            // The location-service message is formatted with the app name, so it goes straight to
            // presentDialog, which takes a ready string instead of a resource id.
            presentDialog(errorCode, closeTarget, R.string.dialog_title_location_service_err,
                    message, R.string.button_setting, R.string.button_ignore);
        } else if("CLIENT_E004".equals(errorCode)) {
            // 位置情報取得失敗(GPS)
            showTitledMessageDialog(errorCode, closeTarget, R.string.dialog_title_gps_err, R.string.dialog_message_gps_err, R.string.button_close);
        } else if("CLIENT_E005".equals(errorCode)){
            // 端末エラー
            showTitledMessageDialog(errorCode, closeTarget, R.string.dialog_title_phone_err, R.string.dialog_message_phone_err, R.string.button_close);
        } else if("CLIENT_E006".equals(errorCode)){
            // マップ情報取得失敗
            showTwoButtonDialog(errorCode, closeTarget, R.string.dialog_title_map_err, R.string.dialog_message_map_err,
                    R.string.button_yes, R.string.button_no);
        } else if ("E002".equals(errorCode)){
            // 端末IDエラー
            showTitledMessageDialog(errorCode, closeTarget, R.string.dialog_title_phone_id_err, R.string.dialog_message_phone_id_err, R.string.button_close);
        } else if("E004".equals(errorCode)){
            // キャンセル済み
            showUntitledMessageDialog(errorCode, closeTarget, R.string.dialog_message_canceled_id_err, R.string.button_close);
        } else if("E005".equals(errorCode)){
            // 完了済み
            showUntitledMessageDialog(errorCode, closeTarget, R.string.dialog_message_completed_id_err, R.string.button_close);
        } else if("E006".equals(errorCode)){
            // クエストデータ不正
            showTitledMessageDialog(errorCode, closeTarget, R.string.dialog_title_trouble_quest_data_err, R.string.dialog_message_trouble_quest_data_err,
                    R.string.button_close);
        } else if("CLIENT_E001".equals(errorCode) || "E001".equals(errorCode) || "E003".equals(errorCode)){
            // その他のエラー
            showTitledMessageDialog(errorCode, closeTarget, R.string.dialog_title_other_err, R.string.dialog_message_other_err,
                    R.string.button_close);
        } else {
            // 想定外のエラー
            showTitledMessageDialog("CLIENT_E001", closeTarget, R.string.dialog_title_other_err, R.string.dialog_message_other_err,
                    R.string.button_close);
        }
    }

    protected void showUntitledMessageDialog(String errorCode, String closeTarget, int messageId, int positiveTextId){
        // A null title id is passed down, which presentDialog treats as no title.
        showTitledMessageDialog(errorCode, closeTarget, null, messageId, positiveTextId);
    }

    protected void showTitledMessageDialog(String errorCode, String closeTarget, Integer titleId, int messageId, int positiveTextId){
        // A null negative id gives a single-button dialog.
        showTwoButtonDialog(errorCode, closeTarget, titleId, messageId, positiveTextId, null);
    }

    protected synchronized void showTwoButtonDialog(String errorCode, String closeTarget, Integer titleId, int messageId, int positiveTextId, Integer negativeTextId){
        String message = getString(messageId);
        presentDialog(errorCode, closeTarget, titleId, message, positiveTextId, negativeTextId);
    }

    protected synchronized void presentDialog(String errorCode,
                                              String closeTarget,
                                              Integer titleId,
                                              String message,
                                              int positiveTextId,
                                              Integer negativeTextId) {
        // closeTarget is the fragment tag. If a dialog with that tag is already showing, the new
        // one is dropped rather than queued.
        if (isDialogShowing(closeTarget)) {
            return;
        }

        RsrMessageDialogFragment.Builder builder = new RsrMessageDialogFragment.Builder();
        builder.setCancelable(false);

        // パラメータ設定
        Bundle args = new Bundle();
        args.putString(KEY_DIALOG_ERROR_CODE, errorCode);
        builder.setParams(args);

        if (titleId != null) {
            builder.setTitleId(titleId);
        }

        builder.setMessage(message);
        builder.setPositiveTextId(positiveTextId);

        if (negativeTextId != null) {
            builder.setNegativeTextId(negativeTextId);
        }

        RsrMessageDialogFragment alertMessageDialog = builder.build();
        alertMessageDialog.showDialog(getFragmentManager(), closeTarget);
        getFragmentManager().executePendingTransactions();
    }

    /**
     * 電話をかける。電話機能が搭載されていない端末ではエラーダイアログ(CLIENT_E005)を表示する。
     *
     * @param resId 電話番号の文字列リソース
     * @param closeTarget エラーダイアログのタグ
     */
    protected void dialOrShowPhoneError(int resId, String closeTarget) {
        // A device without telephony gets the CLIENT_E005 phone error dialog instead of dialing.
        if (AppsDialCommonFunc.hasTelephony(this)) {
            AppsDialCommonFunc.dialPhoneNumber(this, resId);
        } else {
            showErrorDialog("CLIENT_E005", closeTarget);
        }
    }

    /**
     * 画面上のTextViewにテキストをセットする。
     * textがnullの場合は何もしない。
     *
     * @param id
     * @param text
     */
    protected void setTextById(int id, String text) {
        // The view with this id must be a TextView, otherwise the cast throws.
        if (text != null) {
            ((TextView)findViewById(id)).setText(text);
        }
    }

    /**
     * ViewにあるTextViewにテキストをセットする。
     * textがnullの場合は何もしない。
     *
     * @param view
     * @param id
     * @param text
     */
    protected void setTextInView(View view, int id, String text) {
        // The child view with this id inside view must be a TextView, otherwise the cast throws.
        if (text != null) {
            ((TextView)view.findViewById(id)).setText(text);
        }
    }
}
