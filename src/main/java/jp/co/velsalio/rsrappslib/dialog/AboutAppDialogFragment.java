/*
 * Dialog fragment that shows an "about" view on a transparent, title-less window with a close
 * button. The view comes either from the constructor or, when absent, is inflated from a layout
 * whose image is set from the int argument "res".
 */
package jp.co.velsalio.rsrappslib.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import jp.co.velsalio.rsrappslib.R;

public class AboutAppDialogFragment extends AbsRsrDialogFragment{

    private View contentView;

    /** Used when the system recreates the dialog; the view is rebuilt from the image resource in the arguments. */
    public AboutAppDialogFragment() {
    }

    /**
     * A view passed here is lost when the system recreates the fragment through the no-argument
     * constructor, so the "res" argument is still needed for that path.
     */
    public AboutAppDialogFragment(View contentView){
        this.contentView = contentView;
    }

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		if (contentView == null) {
			contentView = getActivity().getLayoutInflater().inflate(R.layout.activity_aboutapp_dialog, null);
			((ImageView) contentView.findViewById(R.id.aboutapp_imag)).setImageResource(getArguments().getInt("res"));
		}
		// Window features must be requested before setContentView, or Android throws.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(contentView);

		//背景を透明にする
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// ダイアログ外をタッチしても何も起こらない対応
		dialog.setCanceledOnTouchOutside(false);
		
		//ダイアログ内：閉じるボタン
		View closeButton = dialog.findViewById(R.id.aboutapp_dialog_close);
		// The close button is found in the dialog after setting content, so the content view must
		// contain that id or this line throws a NullPointerException.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
			
		});
		
		return dialog;
	}

}
