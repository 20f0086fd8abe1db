/*
 * Shows the saved user, contractor and car details as read-only text, taken from UserInfoManager's
 * saved user info. The screen is rebuilt in every onResume, so changes made in
 * UserInfoRegistrationActivity appear on return. The edit menu item opens that screen. Each car
 * becomes an inflated card numbered from 1.
 */
package jp.co.velsalio.rsrappslib.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import jp.co.velsalio.rsrapps.logic.common.RsrAppsDef;
import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.context.RsrApplication;
import jp.co.velsalio.rsrappslib.manager.user.CarInfoDto;
import jp.co.velsalio.rsrappslib.manager.user.UserInfoDto;
import jp.co.velsalio.rsrappslib.manager.user.UserInfoManager;

import org.apache.commons.lang3.StringUtils;

/**
 * ユーザ情報画面。<br>
 * ユーザ情報を閲覧する。編集画面に遷移
 */
public class UserInfoActivity extends RsrActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getMenuInflater().inflate(R.menu.user_info, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Other items, such as home, are left to the superclass. The superclass also sees the edit
        // item after the screen starts.
        if (item.getItemId() == R.id.menu_edit) {
            Intent intent = new Intent(this, UserInfoRegistrationActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showUserInfo();
    }

    private void showUserInfo(){
        // The container is emptied and the "no car" text shown by default. The text is hidden only
        // when there is at least one car.
        final ViewGroup carInfoContainer = findViewById(R.id.car_info_area);
        carInfoContainer.removeAllViews();
        findViewById(R.id.no_car_info).setVisibility(View.VISIBLE);

        final UserInfoManager userInfoManager = RsrApplication.getInstance().getUserInfoManager();
        UserInfoDto userInfo = userInfoManager.getUserInfo();
        if (userInfo != null) {
            setTextById(R.id.person_name, StringUtils.trimToEmpty(userInfo.getPersonName()));
            setTextById(R.id.tel, StringUtils.trimToEmpty(userInfo.getTel()));
            final String relationshipName;
            // An empty code shows a blank; otherwise Relationship.codeOfAlias turns the code into
            // display text.
            if (!StringUtils.isEmpty(userInfo.getRelationshipKbn())) {
                relationshipName = RsrAppsDef.Relationship.codeOfAlias(userInfo.getRelationshipKbn());
            } else {
                relationshipName = "";
            }
            setTextById(R.id.relationship, relationshipName);
            setTextById(R.id.contract_kanji_name, StringUtils.trimToEmpty(userInfo.getContractKanjiName()));
            setTextById(R.id.contract_kana_name, StringUtils.trimToEmpty(userInfo.getContractKanaName()));
            setTextById(R.id.customer_code, StringUtils.trimToEmpty(userInfo.getCustomerCd()));

            if (userInfo.getCarInfoList() != null && !userInfo.getCarInfoList().isEmpty()) {
                final View noCarInfo = findViewById(R.id.no_car_info);

                noCarInfo.setVisibility(View.GONE);
                for (int i = 0; i < userInfo.getCarInfoList().size(); i++) {
                    carInfoContainer.addView(createCarInfoView(userInfo.getCarInfoList().get(i), i + 1));
                }

                // Hides the last card's separator, so separators appear only between cards. The
                // list was non-empty, so at least one child exists.
                final View lastItem = carInfoContainer.getChildAt(carInfoContainer.getChildCount() - 1);
                final View lastSeparator = lastItem.findViewById(R.id.separator);
                lastSeparator.setVisibility(View.GONE);
            }
        } else {
            // With no saved user info, every text field is cleared and only the "no car" text
            // remains.
            setTextById(R.id.person_name, "");
            setTextById(R.id.tel, "");
            setTextById(R.id.relationship, "");
            setTextById(R.id.contract_kanji_name, "");
            setTextById(R.id.contract_kana_name, "");
            setTextById(R.id.customer_code, "");
        }
    }

    /**
     * idx is the 1-based position shown as the car's number.
     */
    private View createCarInfoView(CarInfoDto car, int idx) {
        final LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View v = layoutInflater.inflate(R.layout.item_user_info_car_info, null);
        // trimAll is called on the DTO from the manager's list before its fields are read.
        car.trimAll();

        setTextInView(v, R.id.car_count, String.valueOf(idx));
        setTextInView(v, R.id.car_name, StringUtils.trimToEmpty(car.getCarName()));

        // The plate joins only the non-empty parts, each followed by one space. For example,
        // office "A", ID "300", kana "B" and sequence "12" give "A 300 B 12 " with a trailing
        // space; an empty kana gives "A 300 12 ".
        final StringBuilder numberSb = new StringBuilder();
        if (!StringUtils.isEmpty(car.getTransportOfficeName())) {
            numberSb.append(car.getTransportOfficeName());
            numberSb.append(" ");
        }
        if (!StringUtils.isEmpty(car.getCarUniqueId())) {
            numberSb.append(car.getCarUniqueId());
            numberSb.append(" ");
        }
        if (!StringUtils.isEmpty(car.getRegistrationKana())) {
            numberSb.append(car.getRegistrationKana());
            numberSb.append(" ");
        }
        if (!StringUtils.isEmpty(car.getRegistrationSeq())) {
            numberSb.append(car.getRegistrationSeq());
            numberSb.append(" ");
        }
        setTextInView(v, R.id.car_number, numberSb.toString());

        return v;
    }
}
