/*
 * Collects the user's, contractor's and car details while a trouble report is being made, then
 * moves to the next question screen. The draft lives in UserInfoManager's temp user info, temp car
 * info and selected car number. onResume fills the form from these, and onPause writes the form
 * back into them. onNextButtonClicked validates the form, stores trimmed copies and selects a car.
 * It then asks the trouble manager for the next question type and starts the screen for that type.
 * The navigatingNext flag ties these steps together: it blocks repeated Next taps and keeps
 * onPause from overwriting the saved values.
 */
package jp.co.velsalio.rsrappslib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.common.AppsCommonDef;
import jp.co.velsalio.rsrappslib.context.RsrApplication;
import jp.co.velsalio.rsrappslib.manager.user.CarInfoDto;
import jp.co.velsalio.rsrappslib.manager.user.UserInfoDto;
import jp.co.velsalio.rsrappslib.manager.user.UserInfoManager;
import jp.co.velsalio.rsrappslib.view.CarInfoRadioButton;
import jp.co.velsalio.rsrappslib.view.CarInfoRadioGroup;
import jp.co.velsalio.rsrappslib.view.CarInfoTab;
import jp.co.velsalio.rsrappslib.view.EditUserAndContractorInfoView;

/**
 * ユーザ情報入力画面<br/>
 * 不調申告時に、ユーザ情報を入力する
 */
public class TroubleUserInfoActivity extends RsrActivity {
    /**
     * Read once when the activity is built. It fills the limit message and decides whether that
     * message follows the "other car" choice.
     */
    private final int maxCarCount = RsrApplication.getInstance().getUserInfoManager().getMaxCarCount();
    /**
     * Set to true after a successful Next so later taps return early and onPause skips its draft
     * save. onResume sets it back to false.
     */
    private boolean navigatingNext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trouble_user_info);
        // Puts maxCarCount into the placeholder of the message string resource.
        setTextById(R.id.car_count_max_message, String.format(
                getString(R.string.car_count_max_message), maxCarCount
        ));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getMenuInflater().inflate(R.menu.common_cancelable, menu);
        return true;
    }

    /**
     * Gives a blank car for the "other car" form. With temp user info, that DTO creates the car;
     * otherwise the ID is the current time in milliseconds as a decimal string. The car is not
     * added to any list.
     */
    private CarInfoDto getDefaultCarInfo() {
        UserInfoDto tempInfo = RsrApplication.getInstance().getUserInfoManager().getTempUserInfo();
        CarInfoDto newCar;
        if (tempInfo != null) {
            newCar = tempInfo.createCarInfoDto();
        } else {
            newCar = new CarInfoDto();
            newCar.setCarId(String.valueOf(new Date().getTime()));
        }
        return newCar;
    }

    /**
     * Called before validation and again after the error scroll, so focus sits at the top of the
     * form.
     */
    private void focusTop() {
        View focus = findViewById(R.id.top);
        focus.requestFocus();
    }

    // 選択している車のキー取得
    private String getSelectedCarNo() {
        final CarInfoRadioGroup carInfoRadioGroup = findViewById(R.id.car_info_area);
        // Null when the group has no buttons (the user has no registered cars) or nothing is
        // checked. Otherwise it is the checked button's car info ID, which is passed to
        // selectCarNo.
        if (carInfoRadioGroup.getChildCount() == 0 || carInfoRadioGroup.getSelected() == null) {
            return null;
        } else {
            return carInfoRadioGroup.getSelected().getCarInfoId();
        }
    }

    // 「その他の車」の情報を取得
    private CarInfoDto getOtherCarInfo() {
        final CarInfoTab otherCarInfo = findViewById(R.id.other_car_info);
        return otherCarInfo.getCarInfo();
    }

    // 画面の入力状態をUserInfoDtoに集約
    private UserInfoDto getUserInfoFromView() {
        final EditUserAndContractorInfoView userInfoView = findViewById(R.id.user_info);
        return userInfoView.getUserInfo();
    }

    // 全入力部品に対して入力チェックを行う
    private boolean validateInputs() {
        // エラーメッセージのクリア
        final ViewGroup error = findViewById(R.id.input_error_area);
        // Old messages are removed first so repeated validation does not stack them.
        error.removeAllViews();
        findViewById(R.id.error_frame).setVisibility(View.GONE);
        // 入力チェック
        final EditUserAndContractorInfoView userInfoView = findViewById(R.id.user_info);
        // The car form's messages are added to this list below, so it must accept addAll.
        final List<String> errors = userInfoView.getValidationErrors();

        final CarInfoTab otherCarInfo = findViewById(R.id.other_car_info);
        // The other-car form is checked only while visible, that is with no registered cars or
        // with the "other" button checked. When hidden, its label colours are reset so earlier
        // error marks disappear.
        if (otherCarInfo.getVisibility() == View.VISIBLE) {
            final List<String> otherCarInfoErrors = otherCarInfo.getValidationErrors();
            errors.addAll(otherCarInfoErrors);
        } else {
            otherCarInfo.resetLabelColors();
        }

        // 入力エラーの表示
        final ViewGroup errorParent = findViewById(R.id.input_error_area);
        final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (final String errMsg : errors) {
            final View v = layoutInflater.inflate(R.layout.item_user_info_registration_error_message, null);
            ((TextView)v.findViewById(R.id.error_message)).setText(errMsg);
            errorParent.addView(v);
        }
        // Posted so the scroll runs after the error frame has been laid out, which leaves the
        // first message in view.
        if (!errors.isEmpty()) {
            findViewById(R.id.error_frame).setVisibility(View.VISIBLE);
            final ScrollView scrollView = findViewById(R.id.scroll_view);
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                    focusTop();
                }
            });
        }
        // True only when neither view reported a message.
        return errors.isEmpty();
    }

    /**
     * ユーザー情報を各フォーム部品にセット
     */
    private void showUserInfo(UserInfoDto userInfo){
        final EditUserAndContractorInfoView userInfoView = findViewById(R.id.user_info);
        // A null draft shows an empty UserInfoDto, which clears the fields.
        if (userInfo != null) {
            userInfoView.setUserInfo(userInfo);
        } else {
            userInfoView.setUserInfo(new UserInfoDto());
        }
    }

    /**
     * 車の情報を各フォーム部品にセット
     */
    private void showCarInfos(CarInfoDto otherCar) {
        if (otherCar == null) {
            otherCar = getDefaultCarInfo();
        }

        final UserInfoManager userInfoManager = RsrApplication.getInstance().getUserInfoManager();
        UserInfoDto userInfo = userInfoManager.getUserInfo();
        ViewGroup carInfoViewParent = findViewById(R.id.car_info_area);
        // onResume calls this each time, so the old buttons are removed before the group is
        // rebuilt.
        carInfoViewParent.removeAllViews();

        // With registered cars, each one gets a radio button numbered 1 to n, plus an "other car"
        // button numbered n+1, and the other-car form stays hidden until that button is checked.
        // With none, no buttons are made and the form is shown at once.
        if (userInfo != null && userInfo.getCarInfoList() != null && !userInfo.getCarInfoList().isEmpty()) {
            findViewById(R.id.other_car_info).setVisibility(View.GONE);
            final int carCount = userInfo.getCarInfoList().size();
            for (int i = 0; i < carCount; i++) {
                final CarInfoRadioButton cv = new CarInfoRadioButton(this);
                cv.bindCarInfo(userInfo.getCarInfoList().get(i), i + 1);
                carInfoViewParent.addView(cv);
            }

            final CarInfoRadioButton otherButton = CarInfoRadioButton.createOtherCarButton(this);
            otherButton.bindCarInfo(otherCar, carCount + 1);
            otherButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    final int visibility = checked ?  View.VISIBLE : View.GONE;
                    TroubleUserInfoActivity.this.findViewById(R.id.other_car_info).setVisibility(visibility);
                    // The limit message follows the checked state only when the registered count
                    // has reached the maximum. For example, with a maximum of 3 and 3 cars,
                    // checking "other" shows both the form and the message; with 2 cars, the
                    // message stays hidden.
                    if (carCount >= maxCarCount) {
                        TroubleUserInfoActivity.this.findViewById(R.id.car_count_max_message).setVisibility(visibility);
                    } else {
                        TroubleUserInfoActivity.this.findViewById(R.id.car_count_max_message).setVisibility(View.GONE);
                    }
                }
            });
            carInfoViewParent.addView(otherButton);
        } else {
            findViewById(R.id.other_car_info).setVisibility(View.VISIBLE);
        }

        CarInfoTab otherCarInfo = findViewById(R.id.other_car_info);
        // Filled in both branches, so the typed other-car values come back even while the form is
        // hidden.
        otherCarInfo.setCarInfo(otherCar);

        // Restores the choice that selectCarNo stored from getSelectedCarNo.
        final String selectedCarId = userInfoManager.getSelectedCarNo();
        if (selectedCarId != null) {
            final CarInfoRadioGroup radioGroup = findViewById(R.id.car_info_area);
            radioGroup.setSelected(selectedCarId);
        }
    }

    /** 「次へ」ボタン押下時の処理 */
    public synchronized void onNextButtonClicked(View button) {
        focusTop();
        // The flag is checked after focusTop, so a repeated tap still moves focus but starts
        // nothing.
        if (navigatingNext) {
            return;
        }
        final boolean isValidNewUserInfo = validateInputs();
        if (isValidNewUserInfo) {
            navigatingNext = true;
            // 入力内容の保存を行う
            RsrApplication context = RsrApplication.getInstance();
            UserInfoManager manager = context.getUserInfoManager();
            // The values returned by trimAll are stored here. onPause stores untrimmed ones.
            manager.setTempUserInfo(getUserInfoFromView().trimAll());
            manager.setTempCarInfo(getOtherCarInfo().trimAll());
            manager.selectCarNo(getSelectedCarNo());

            // Passing null yields the next question's type. A null result and unmatched types both
            // lead to the menu activity.
            final AppsCommonDef.QuestType nextQuestType = RsrApplication.getInstance().getTroubleManager().pushTroubleQuestionInfo(null);
            Intent intent;
            if (nextQuestType == null) {
                intent = new Intent(this, RsrApplication.getInstance().getMenuActivityClass());
            } else {
                switch (nextQuestType) {
                    case Simplex:
                        intent = new Intent(this, TroubleSingleSelectionActivity.class);
                        break;
                    case Multiple:
                        intent = new Intent(this, TroubleMultiSelectionActivity.class);
                        break;
                    case KeyConfine:
                        intent = new Intent(this, TroubleKeyActivity.class);
                        break;
                    case Puncture:
                        intent = new Intent(this, TroublePunctureActivity.class);
                        break;
                    default:
                        intent = new Intent(this, RsrApplication.getInstance().getMenuActivityClass());
                }
            }
            startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(navigatingNext) {
            // 次に遷移する場合は既にonNextButtonClicked()で保存済み
            return;
        }
        RsrApplication context = RsrApplication.getInstance();
        UserInfoManager manager = context.getUserInfoManager();
        // A plain draft save, so going back restores exactly what was typed.
        manager.setTempUserInfo(getUserInfoFromView());
        manager.setTempCarInfo(getOtherCarInfo());
        manager.selectCarNo(getSelectedCarNo());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen allows Next again.
        navigatingNext = false;
        final UserInfoManager manager = RsrApplication.getInstance().getUserInfoManager();
        // User fields are filled first. showCarInfos then reads the registered cars and selection
        // from the manager itself.
        showUserInfo(manager.getTempUserInfo());
        showCarInfos(manager.getTempCarInfo());
    }
}
