/*
 * Wraps one CarInfoTab together with a displayed number and a delete button. bindCarInfo pushes a
 * record and its number into the tab, and getCarInfo and getValidationErrors read straight back
 * from it. The delete button opens a non-cancelable DeleteConfirmDialogFragment under the tag
 * "delete", carrying the shown number and the tab's car id.
 */
package jp.co.velsalio.rsrappslib.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.dialog.AbsRsrDialogFragment;
import jp.co.velsalio.rsrappslib.dialog.DeleteConfirmDialogFragment;
import jp.co.velsalio.rsrappslib.manager.user.CarInfoDto;

public class CarInfoView extends LinearLayout {

	public CarInfoView(Context context) {
		this(context, null);
	}

	public CarInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * context must be an Activity, because the delete handler casts it to get the FragmentManager.
	 */
	public CarInfoView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		LayoutInflater.from(context).inflate(R.layout.item_user_info_registration_car_info, this);

		if (!this.isInEditMode()) {
			findViewById(R.id.delete_button).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getRootView().requestFocus();
					final FragmentManager fm = ((Activity)context).getFragmentManager();
					boolean showable = true;
					// A fragment already found under "delete" is cast to AbsRsrDialogFragment, and
					// it blocks a second dialog while it reports itself showing.
					if (fm != null && fm.findFragmentByTag("delete") != null) {
						showable = !((AbsRsrDialogFragment) fm.findFragmentByTag("delete")).isDialogShowing();
					}
					if (showable) {
						DeleteConfirmDialogFragment dialog = new DeleteConfirmDialogFragment();
						Bundle args = new Bundle();
						args.putString("KEY_CAR_COUNT", ((TextView)findViewById(R.id.car_count)).getText().toString());
						args.putString("KEY_CAR_ID", getCarInfo().getCarId());
						dialog.setArguments(args);
						dialog.setCancelable(false);
						dialog.showDialog(fm, "delete");
						// Runs queued fragment transactions at once, so a quick second tap can
						// find the new fragment by tag.
						fm.executePendingTransactions();
					}
				}
			});
		}
	}

	private void setFieldText(int res, String text) {
		((TextView)findViewById(res)).setText(text);
	}

	public List<String> getValidationErrors() {
		return ((CarInfoTab)findViewById(R.id.car_info_tab)).getValidationErrors();
	}

	public void bindCarInfo(CarInfoDto carInfo, int displayNumber) {
		setFieldText(R.id.car_count, String.valueOf(displayNumber));
		// The button tag holds the car id, although the click handler reads the id from
		// getCarInfo.
		findViewById(R.id.delete_button).setTag(carInfo.getCarId());
		((CarInfoTab)findViewById(R.id.car_info_tab)).setCarInfo(carInfo);
		((CarInfoTab)findViewById(R.id.car_info_tab)).setDisplayNumber(displayNumber);
	}

	public CarInfoDto getCarInfo() {
		return ((CarInfoTab)findViewById(R.id.car_info_tab)).getCarInfo();
	}

}
