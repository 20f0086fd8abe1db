/*
 * Reuses the parent's spinner dialog and only replaces its window background with a transparent
 * one, so the spinner sits over the screen with no dialog frame.
 */
package jp.co.velsalio.rsrappslib.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

/**
 * ダイアログの背景なしで画面の上に表示するプログレスダイアログ
 */
public class ProgressDialogFragmentWithoutBackground extends ProgressDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = super.onCreateDialog(savedInstanceState);
		//背景を透明にする
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		return dialog;
	}
}
