/*
 * Base for the library's dialog fragments. It adds a showing check, shows the fragment by adding
 * it in a transaction, and dims the window behind every dialog when the fragment starts.
 */
package jp.co.velsalio.rsrappslib.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

public abstract class AbsRsrDialogFragment extends DialogFragment {

	/**
	 * ダイアログ表示中かどうか
	 */
	public boolean isDialogShowing() {
		// False before onCreateDialog has built the dialog, and after it is dismissed.
		return getDialog() != null && getDialog().isShowing();
	}

	/**
	 * ダイアログ表示
	 */
	public void showDialog(FragmentManager manager, String tag) {
		showInTransaction(manager.beginTransaction(), tag);
	}

	/**
	 * トランザクションで表示を指定
	 */
	public void showInTransaction(FragmentTransaction transaction, String tag) {
		// Committing with state loss lets a dialog be shown after the activity saved its state, at
		// the cost that the add may not survive a restore.
		transaction.add(this, tag).commitAllowingStateLoss();
	}

	/**
	 * フラグメント開始
	 */
    @Override
    public void onStart() {
        super.onStart();
        // ダイアログの背景などを暗くする
        final Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // 背景の暗さ
        lp.dimAmount = 0.6f;
        // このフラグがないと暗くならないっぽい
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Changes to the params take effect only once they are written back to the window.
        window.setAttributes(lp);
    }
}
