/*
 * Holds only CarInfoRadioButtonIF children and coordinates their checked states. A child that
 * checks itself through setChecked calls the shared listener, which unchecks every other child.
 * addView checks the first child and also handles a child added already checked, and getSelected
 * and setSelected read and set the selection by scanning children in order.
 */
package jp.co.velsalio.rsrappslib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 車情報用のラジオボタングループ
 */
public class CarInfoRadioGroup extends LinearLayout {

    private final OnItemSelectedListener itemSelectedListener = new OnItemSelectedListener() {
        // Blocks re-entry in case unchecking a sibling leads back here.
        private boolean selecting = false;
        @Override
        public synchronized void onItemSelected(CarInfoRadioButtonIF view) {
            // 処理中に再度呼び出された場合は処理をしない
            if (selecting) {
                return;
            }
            selecting = true;  // 再入防止

            // 選択されたラジオボタン以外のchekedを解除
            for (int i = 0; i < getChildCount(); i++) {
                CarInfoRadioButtonIF button = (CarInfoRadioButtonIF) getChildAt(i);
                // Compares by equals, which is identity unless a child overrides it.
                if (!button.equals(view)) {
                    button.setChecked(false);
                }
            }
            selecting = false;
        }
    };

    public CarInfoRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(child instanceof CarInfoRadioButtonIF)) {
            throw new IllegalArgumentException("子要素はCarInfoRadioButtonIFのインスタンスしか認めない");
        }
        CarInfoRadioButtonIF carInfoRadioButton = (CarInfoRadioButtonIF) child;
        // A child added already checked clears every existing one, so it becomes the selection.
        if (carInfoRadioButton.isChecked()) {
            for (int i = 0; i < getChildCount(); i++) {
                ((CarInfoRadioButtonIF) getChildAt(i)).setChecked(false);
            }
        }
        // 一番最初に追加されたViewはchekedにする（最初から選択状態）
        if (getChildCount() == 0) {
            // The first child is checked before the listener is attached, so this does not notify.
            carInfoRadioButton.setChecked(true);
        }
        // ラジオボタンをタップして選択したときの処理を登録
        carInfoRadioButton.setOnItemSelectedListener(itemSelectedListener);
        super.addView(child, index, params);
    }

    /**
     * 現在選択されているラジオボタンを返す。<br>
     * 未選択の場合はnull。<br>
     *
     * @return 現在選択されているラジオボタン
     */
    public CarInfoRadioButtonIF getSelected() {
        // Returns the first checked child in child order.
        for (int i = 0; i < getChildCount(); i++) {
            CarInfoRadioButtonIF button = (CarInfoRadioButtonIF) getChildAt(i);
            if (button.isChecked()) {
                return button;
            }
        }
        return null;
    }

    /**
     * 引数のcarInfoIdを持つRadioButtonを選択する．<br>
     * 他のボタンはチェックを外す．<br>
     */
    public void setSelected(String carInfoId) {
        // carInfoId must not be null. If no child matches, every child is unchecked and
        // getSelected then returns null.
        for (int i = 0; i < getChildCount(); i++) {
            CarInfoRadioButtonIF button = (CarInfoRadioButtonIF) getChildAt(i);
            button.setChecked(carInfoId.equals(button.getCarInfoId()));
        }
    }

    /**
     * CarInfoRadioGroupに足せるViewのインターフェース。<br>
     */
    public interface CarInfoRadioButtonIF {
        boolean isChecked();
        void setChecked(boolean isChecked);
        String getCarInfoId();
        void setOnItemSelectedListener(OnItemSelectedListener listener);
    }

    /**
     * CarInfoRadioButtonが選択された時に呼ばれるリスナー
     */
    interface OnItemSelectedListener {
        void onItemSelected(CarInfoRadioButtonIF view);
    }

}
