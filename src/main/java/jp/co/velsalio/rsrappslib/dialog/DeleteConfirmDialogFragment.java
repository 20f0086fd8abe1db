package jp.co.velsalio.rsrappslib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import jp.co.velsalio.rsrappslib.R;

/**
 * Delete confirmation dialog driven by the arguments KEY_CAR_COUNT and KEY_CAR_ID. "Yes" passes
 * the car id to the host activity when it implements OnDeleteListener; "no" just closes.
 */
public final class DeleteConfirmDialogFragment extends AbsRsrDialogFragment {

	/**
	 * 削除確認
	 */
	public interface OnDeleteListener {
		public void onDelete(String carId);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Arguments are required; showing this fragment without them fails when the dialog is
		// built.
		if (getArguments() == null) throw new IllegalArgumentException("削除確認ダイアログに必要なパラメータが未設定");

		// A missing key yields an empty string rather than null, for both the count and the id.
		final String carCount = getArguments().getString("KEY_CAR_COUNT", "");
		final String carId = getArguments().getString("KEY_CAR_ID", "");
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(R.string.dialog_delete_title);
		// The count string is substituted into the message resource with String.format.
		builder.setMessage(String.format(getString(R.string.dialog_delete_message), carCount));

		// はいが選択された場合
		builder.setPositiveButton(R.string.dialog_common_yes, new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// If the activity does not implement the listener, the button only closes the
				// dialog.
				if (getActivity() instanceof OnDeleteListener) ((OnDeleteListener)getActivity()).onDelete(carId);
			}
		});
		builder.setCancelable(false);
		
		// いいえが選択された場合(とりあえず何もしない)
		builder.setNegativeButton(R.string.dialog_common_no, null);

		return builder.create();
	}
}
