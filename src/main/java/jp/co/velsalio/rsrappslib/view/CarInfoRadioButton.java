/*
 * A card-style view for one car. It inflates a layout, shows the car number, name and plate text,
 * and keeps an inner radio button whose checked state is the view's selection. setChecked(true)
 * notifies the listener that a CarInfoRadioGroup installs, which unchecks the siblings. A private
 * subclass for an other-car choice uses a different layout and binds only the car ID.
 */
package jp.co.velsalio.rsrappslib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.manager.user.CarInfoDto;

import org.apache.commons.lang3.StringUtils;

/**
 * 車情報用のラジオボタン
 */
public class CarInfoRadioButton extends RelativeLayout implements CarInfoRadioGroup.CarInfoRadioButtonIF {

    /**
     * Set by the group in addView and null until then, so a standalone button notifies no one.
     */
    private CarInfoRadioGroup.OnItemSelectedListener itemSelectedListener = null;
    private String carId = null;

    public CarInfoRadioButton(Context context) {
        this(context, null);
    }

    /**
     * The outer instance built here inflates the normal layout and is then dropped; it is needed
     * only to construct the inner class.
     */
    public static synchronized CarInfoRadioButton createOtherCarButton(Context context) {
        return new CarInfoRadioButton(context).new OtherCarRadioButton(context);  // 内部クラスの生成には外側のインスタンスが必要
    }

    public CarInfoRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CarInfoRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // OtherCarRadioButtonの場合はR.layout.item_trouble_other_car_infoを挿入する
        int resource = this instanceof OtherCarRadioButton ? R.layout.item_trouble_other_car_info : R.layout.item_trouble_car_info;
        // The instanceof check sees the runtime class even inside the superclass constructor, so
        // OtherCarRadioButton gets its own layout.
        LayoutInflater.from(getContext()).inflate(resource, this);
        initClickListeners();
    }

    private class OtherCarRadioButton extends CarInfoRadioButton {
        public OtherCarRadioButton(Context context) {
            super(context);
        }

        @Override
        public void bindCarInfo(CarInfoDto carInfoDto, int carNumber) {
            // car_idのみセットする
            super.carId = carInfoDto.getCarId();
        }
    }

    private void initClickListeners() {
        // Skipped in the layout editor preview.
        if (isInEditMode()) {
            return;
        }
        // ボタンのタップで選択状態にする
        findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(true);
            }
        });
        // ラジオボタンへのタッチをボタンにも伝える
        findViewById(R.id.radio_button).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Forwarding the touch runs the button's own touch handling, so a tap on the radio
                // also reaches the button's click listener. Returning false lets the radio handle
                // the touch itself as well.
                findViewById(R.id.button).onTouchEvent(event);
                return false;
            }
        });
    }

    /**
     * The plate text adds each non-empty part followed by one space and skips empty parts, so a
     * trailing space remains: "A", "300", "B", "1234" give "A 300 B 1234 ".
     */
    public void bindCarInfo(CarInfoDto carInfoDto, int carNumber) {
        carId = carInfoDto.getCarId();
        ((TextView) findViewById(R.id.car_count)).setText(String.valueOf(carNumber));
        ((TextView) findViewById(R.id.car_name)).setText(carInfoDto.getCarName());

        StringBuilder sb = new StringBuilder();
        if (!StringUtils.isEmpty(carInfoDto.getTransportOfficeName())) {
            sb.append(carInfoDto.getTransportOfficeName()).append(" ");
        }
        if (!StringUtils.isEmpty(carInfoDto.getCarUniqueId())) {
            sb.append(carInfoDto.getCarUniqueId()).append(" ");
        }
        if (!StringUtils.isEmpty(carInfoDto.getRegistrationKana())) {
            sb.append(carInfoDto.getRegistrationKana()).append(" ");
        }
        if (!StringUtils.isEmpty(carInfoDto.getRegistrationSeq())) {
            sb.append(carInfoDto.getRegistrationSeq()).append(" ");
        }
        ((TextView) findViewById(R.id.car_number)).setText(sb.toString());
    }

    @Override
    public String getCarInfoId() {
        return carId;
    }

    @Override
    public boolean isChecked() {
        return ((RadioButton) findViewById(R.id.radio_button)).isChecked();
    }

    @Override
    public void setChecked(boolean isChecked) {
        ((RadioButton) findViewById(R.id.radio_button)).setChecked(isChecked);
        // Only checking notifies; unchecking stays silent, so the group's calls to
        // setChecked(false) do not start another round.
        if (itemSelectedListener != null && isChecked) {
            itemSelectedListener.onItemSelected(this);
        }
    }

    /**
     * Goes straight to the inner radio, so it also fires on unchecks, unlike the item-selected
     * listener.
     */
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        ((RadioButton) findViewById(R.id.radio_button)).setOnCheckedChangeListener(listener);
    }

    @Override
    public void setOnItemSelectedListener(CarInfoRadioGroup.OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }
}
