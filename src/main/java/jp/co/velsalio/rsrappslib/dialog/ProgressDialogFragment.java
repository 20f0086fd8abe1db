/*
 * Builds a titleless dialog that holds only a ProgressBar spinner and that a touch outside does
 * not dismiss.
 */
package jp.co.velsalio.rsrappslib.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * 処理中を示すプログレスダイアログ
 */
public class ProgressDialogFragment extends AbsRsrDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		// The window feature must be requested before setContentView, because once content has
		// been added the window rejects the request.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new ProgressBar(getActivity()));
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}
}
