/*
 * Edits or first registers the user, contractor and a variable list of cars. The draft lives in
 * UserInfoManager's temp user info: it is cleared on a fresh create, drawn into views by onResume,
 * and written back from views by onPause and before a car is deleted. New car slots are entered
 * into the temp list as they are made, so each one has an ID from the start. Completing validates
 * the form, saves trimmed data with empty cars removed, and shows a non-cancelable dialog. The
 * dialog's positive result goes to the user info screen or to the top activity, clearing the stack
 * above it.
 */
package jp.co.velsalio.rsrappslib.activity;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.common.AppsAnalyticsUtils;
import jp.co.velsalio.rsrappslib.context.RsrApplication;
import jp.co.velsalio.rsrappslib.dialog.DeleteConfirmDialogFragment;
import jp.co.velsalio.rsrappslib.dialog.RsrMessageDialogFragment;
import jp.co.velsalio.rsrappslib.manager.user.CarInfoDto;
import jp.co.velsalio.rsrappslib.manager.user.UserInfoDto;
import jp.co.velsalio.rsrappslib.view.CarInfoView;
import jp.co.velsalio.rsrappslib.view.EditUserAndContractorInfoView;

/**
 * ユーザ情報入力画面<br/>
 * ユーザ情報編集時に、内容の入力を行う
 */
public class UserInfoRegistrationActivity extends RsrActivity implements RsrMessageDialogFragment.Callbacks, DeleteConfirmDialogFragment.OnDeleteListener {
    /**
     * The upper limit on car slots; reaching it disables the add button.
     */
    private final int maxCarCount = RsrApplication.getInstance().getUserInfoManager().getMaxCarCount();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_info_registration);

        // ユーザ情報が未保存の場合は新規登録用のタイトルにする
        if (!RsrApplication.getInstance().getUserInfoManager().isExistSaveUserInfo()) {
            setTitle( R.string.title_activity_user_info_registration_new);
        }

        // The draft is cleared only on first creation, so it survives recreation from saved state.
        if (savedInstanceState == null) {
            // 前回までの入力情報が残らないようにクリアする
            RsrApplication.getInstance().getUserInfoManager().initTempData();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getMenuInflater().inflate(R.menu.user_info_registration, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_complete) {
            // A null button marks the call as coming from the menu for analytics.
            onCompleteButtonClick(null);
        }
        return super.onOptionsItemSelected(item);
    }

    private View createCarInfoView(CarInfoDto car, int idx) {
        // Reaching the limit disables add: with a maximum of 3, building the third view turns it
        // off. showUserInfo turns it on again before rebuilding.
        if (maxCarCount <= idx) {
            // 上限の台数に達した場合には「＋」ボタンを無力化する。
            findViewById(R.id.add_car_info_button).setEnabled(false);
        }

        // A null car means a new slot. addCarInfoToTemp registers it in the draft so its ID stays
        // the same across pause and resume.
        if (car == null) {
            // 新しい車の場合に、今回の車情報のIDを決めるため、車情報インスタンスを生成し
            // ユーザ情報のインスタンスに仮登録する。
            car = addCarInfoToTemp();
        }
        final CarInfoView cv = new CarInfoView(this);
        cv.bindCarInfo(car, idx);
        return cv;
    }

    /**
     * Appends a new car to the temp user info's list, creating an empty UserInfoDto if there is
     * none, and stores the DTO back. The fallback ID is the current time in milliseconds as a
     * string.
     */
    private CarInfoDto addCarInfoToTemp() {
        UserInfoDto dto = RsrApplication.getInstance().getUserInfoManager().getTempUserInfo();
        CarInfoDto newCar;
        if (dto != null) {
            newCar = dto.createCarInfoDto();
        } else {
            dto = new UserInfoDto();
            newCar = new CarInfoDto();
            newCar.setCarId(String.valueOf(new Date().getTime()));
        }
        dto.getCarInfoList().add(newCar);
        RsrApplication.getInstance().getUserInfoManager().setTempUserInfo(dto);

        return newCar;
    }

    private void focusTop() {
        View focus = findViewById(R.id.top);
        focus.requestFocus();
    }

    // 各ビューの入力をUserInfoDto変数に集約する
    private UserInfoDto collectUserInfo() {
        final EditUserAndContractorInfoView userInfoView = findViewById(R.id.user_info);
        UserInfoDto userInfo = userInfoView.getUserInfo();

        // Cars are collected in display order and replace the list returned by the user info view.
        final ArrayList<CarInfoDto> carList = new ArrayList<CarInfoDto>();
        final ViewGroup carInfoContainer = findViewById(R.id.car_info_area);
        for (int i = 0; i < carInfoContainer.getChildCount(); i++) {
            // Each child is a CarInfoView, because the container only gets views from
            // createCarInfoView.
            final CarInfoView cv = (CarInfoView) carInfoContainer.getChildAt(i);
            final CarInfoDto car = cv.getCarInfo();
            carList.add(car);
        }
        userInfo.setCarInfoList(carList);
        return userInfo;
    }

    // 全入力部品に対して入力チェックを行う
    private boolean validateInputs() {
        // エラーメッセージのクリア
        final ViewGroup error = findViewById(R.id.input_error_area);
        error.removeAllViews();
        findViewById(R.id.error_frame).setVisibility(View.GONE);
        // 入力チェック
        final EditUserAndContractorInfoView userInfoView = findViewById(R.id.user_info);
        final List<String> errors = userInfoView.getValidationErrors();
        final ViewGroup carInfoContainer = findViewById(R.id.car_info_area);
        for (int i = 0; i < carInfoContainer.getChildCount(); i++) {
            final CarInfoView cv = (CarInfoView) carInfoContainer.getChildAt(i);
            // Each car's messages are added in display order after the user fields' messages.
            final List<String> carErrors = cv.getValidationErrors();
            errors.addAll(carErrors);
        }

        // 入力エラーの表示
        final ViewGroup errorParent = findViewById(R.id.input_error_area);
        final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (final String errMsg : errors) {
            final View v = layoutInflater.inflate(R.layout.item_user_info_registration_error_message, null);
            ((TextView)v.findViewById(R.id.error_message)).setText(errMsg);
            errorParent.addView(v);
        }
        if (!errors.isEmpty()) {
            findViewById(R.id.error_frame).setVisibility(View.VISIBLE);
            final ScrollView scrollView = findViewById(R.id.scroll_view);
            // Posted so the scroll happens after the error frame has been laid out.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                    focusTop();
                }
            });
        }
        return errors.isEmpty();
    }

    /**
     * ユーザー情報を各フォーム部品にセット
     */
    private void showUserInfo(UserInfoDto userInfo){
        final EditUserAndContractorInfoView userInfoView = findViewById(R.id.user_info);
        userInfoView.setUserInfo(userInfo);
        final ViewGroup carInfoContainer = findViewById(R.id.car_info_area);
        carInfoContainer.removeAllViews();
        // Re-enabled before the rebuild; createCarInfoView disables it again if the limit is
        // reached.
        findViewById(R.id.add_car_info_button).setEnabled(true);

        if (userInfo != null && userInfo.getCarInfoList() != null && !userInfo.getCarInfoList().isEmpty()) {
            for (int i = 0; i < userInfo.getCarInfoList().size(); i++) {
                carInfoContainer.addView(createCarInfoView(userInfo.getCarInfoList().get(i), i + 1));
            }
        } else {
            // With no cars, one blank slot numbered 1 is shown, and this also adds a new car to
            // the draft.
            carInfoContainer.addView(createCarInfoView(null, 1));
        }
    }

    @Override
    public void onMessageResult(String tag, Bundle extra, int which, boolean isChecked) {
        // Only the positive button acts; any other button is ignored.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }
        final Intent intent;
        // TAG_COMPLETE is the completion dialog that onCompleteButtonClick shows after saving.
        if ("TAG_COMPLETE".equals(tag)) {
            final boolean bCompleted = RsrApplication.getInstance().getUserInfoManager().isExistSaveUserInfo();
            if (bCompleted) {
                // 既に登録済みの場合はユーザー情報画面に遷移
                intent = new Intent(UserInfoRegistrationActivity.this, UserInfoActivity.class);
            } else {
                // 未登録の場合は次遷移先に遷移
                intent = new Intent(UserInfoRegistrationActivity.this, RsrApplication.getInstance().getTopActivityClass());
            }
            // Clears activities above the target, then this screen finishes.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onDelete(String carId) {
        // フォーム部品の情報をユーザ情報オブジェクトに一時保存
        RsrApplication.getInstance().getUserInfoManager().setTempUserInfo(collectUserInfo());
        // 対象のユーザ情報オブジェクトの車情報リストから削除
        RsrApplication.getInstance().getUserInfoManager().deleteCar(carId);
        // 車情報を画面反映
        showUserInfo(RsrApplication.getInstance().getUserInfoManager().getTempUserInfo());

        focusTop();
    }

    public void onAddButtonClick(View button) {
        // フォーム部品に車情報を追加する
        final ViewGroup carInfoContainer = findViewById(R.id.car_info_area);
        // The new slot is numbered one past the current count, so 2 existing cars give number 3.
        carInfoContainer.addView(createCarInfoView(null, carInfoContainer.getChildCount() + 1));

        focusTop();
    }

    public void onCompleteButtonClick(View button) {
        //入力チェックを行い、結果に応じて処理分岐
        if (button != null) {
            // The event label tells a button tap from the menu item.
            AppsAnalyticsUtils.trackEvent(UserInfoRegistrationActivity.this, "UserInfoRegistrationActivity", "pushCompleteButton", "");
        } else {
            AppsAnalyticsUtils.trackEvent(UserInfoRegistrationActivity.this, "UserInfoRegistrationActivity", "pushCompleteButton(menu)", "");
        }

        focusTop();
        final boolean isValidNewUserInfo = validateInputs();
        if (isValidNewUserInfo) {
            // The trimmed user info, with empty cars removed, becomes the saved user info.
            final UserInfoDto params = collectUserInfo().trimAll().removeEmptyCarInfo();
            RsrApplication.getInstance().getUserInfoManager().setUserInfo(params);

            FragmentManager fragmentManager = getFragmentManager();
            if (fragmentManager != null) {
                // The tag check stops repeated taps from stacking dialogs.
                // executePendingTransactions adds the dialog at once, so the next tap finds it.
                if (fragmentManager.findFragmentByTag("TAG_COMPLETE") == null) {
                    // 完了ダイアログ表示
                    RsrMessageDialogFragment.Builder builder = new RsrMessageDialogFragment.Builder();
                    builder.setTitleId(R.string.complete);
                    builder.setMessageId(R.string.dialog_message_complete_user_resistration);
                    builder.setPositiveTextId(R.string.button_close);
                    RsrMessageDialogFragment messageFragment = builder.build();
                    // Not cancelable, so only the close button, the positive one, dismisses it,
                    // and that starts navigation.
                    messageFragment.setCancelable(false);
                    messageFragment.showDialog(fragmentManager, "TAG_COMPLETE");
                    fragmentManager.executePendingTransactions();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause stores the views into the draft, which onResume then redraws.
        RsrApplication.getInstance().getUserInfoManager().setTempUserInfo(collectUserInfo());
    }

    @Override
    protected void onResume() {
        super.onResume();
        final UserInfoDto dto = RsrApplication.getInstance().getUserInfoManager().getTempUserInfo();
        showUserInfo(dto);
    }
}
