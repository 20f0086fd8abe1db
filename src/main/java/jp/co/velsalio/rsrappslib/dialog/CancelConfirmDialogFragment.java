/*
 * Confirmation dialog for cancelling the current flow. Both buttons send an analytics event whose
 * label is the button text plus a suffix naming the context; "yes" also returns to the app's top
 * activity, clearing screens above it, while "no" only logs. The dialog cannot be dismissed
 * without choosing a button.
 */
package jp.co.velsalio.rsrappslib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.activity.AbstractRsrTroubleActivity;
import jp.co.velsalio.rsrappslib.common.AppsAnalyticsUtils;
import jp.co.velsalio.rsrappslib.context.RsrApplication;

public final class CancelConfirmDialogFragment extends AbsRsrDialogFragment {

	/**
	 * ログ時のサフィックス用文字列取得
	 * 
	 * @return String
	 */
	private String getLogSuffix() {
		String ret;
		// TroubleActivityの場合はtroubleQuestInfoのIDをサフィックス
		if (getActivity() instanceof AbstractRsrTroubleActivity) {
			// Uses the question info the trouble manager currently holds, so one must be set while
			// a trouble activity shows this dialog.
			ret = ", " + RsrApplication.getInstance().getTroubleManager().peekTroubleQuestionInfo().getRrmQuestId();
		// それ以外はアクティビティのクラス名をサフィックス
		} else {
			// E.g. shown from an activity class MenuActivity, the suffix is ", MenuActivity" and
			// the label becomes the yes or no text followed by it.
			ret = ", " + getActivity().getClass().getSimpleName();
		}
		return ret;	
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(R.string.dialog_cancel_title);
		builder.setMessage(R.string.dialog_cancel_message);

		//はいが選択された場合
		builder.setPositiveButton(R.string.dialog_common_yes, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				String label = getActivity().getString(R.string.dialog_common_yes) + getLogSuffix();
				AppsAnalyticsUtils.trackEvent(getActivity(), "RsrActivity", "pushCancelButton", label);
				
				// The application context only names the target class; startActivity from the
				// fragment launches it in the current task.
				Intent intent = new Intent(RsrApplication.getInstance(), RsrApplication.getInstance().getTopActivityClass());
				
				// With CLEAR_TOP, if the top activity is already in the task, the activities above
				// it finish and it comes to the front.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		builder.setCancelable(false);
		// The fragment applies its own flag to the dialog, so it is cleared too.
		setCancelable(false);
		
		//いいえが選択された場合(計測のみ)
		builder.setNegativeButton(R.string.dialog_common_no, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String label = getActivity().getString(R.string.dialog_common_no) + getLogSuffix();
				AppsAnalyticsUtils.trackEvent(getActivity(), "RsrActivity", "pushCancelButton", label);
			}
		});

		return builder.create();
	}
}
