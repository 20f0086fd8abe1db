/*
 * Shows the current trouble question with four toggle buttons for the wheel positions. The first
 * four valid answers are bound to them in order and any unused toggles are hidden. When the next
 * button is pressed, the ids of the checked toggles are submitted to the trouble manager. Checked
 * state lives only in the ToggleItem views, which getToggleItems always returns in the same fixed
 * order. The next button is enabled only while a toggle is checked, unless the question permits an
 * empty answer. The selection and the no-answer flag are saved to the instance-state Bundle, and
 * inputEnabled blocks repeated submit or back presses until onResume.
 */
package jp.co.velsalio.rsrappslib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.velsalio.rsrapps.logic.json.impl.TroubleAnswerDto;
import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.common.AppsCommonDef;
import jp.co.velsalio.rsrappslib.context.RsrApplication;
import jp.co.velsalio.rsrappslib.manager.trouble.RsTroubleManager;
import jp.co.velsalio.rsrappslib.manager.trouble.TroubleQuestionInfoDto;
import jp.co.velsalio.rsrappslib.view.ToggleItem;
import jp.co.velsalio.rsrappslib.view.ToggleItemListener;

/**
 * トラブル回答画面(パンク).
 */
public class TroublePunctureActivity extends AbstractRsrTroubleActivity {
    /**
     * Bundle keys for the checked toggle ids and the no-answer flag. The flag key differs from the
     * one used by the multi-selection screen.
     */
    private static String toggleItemsAnswerIdsKey = "key_toggle_items_answer_ids";
    private static String allowNoAnswerKey = "key_allow_no_answer_punc";

    /** 回答なしを許可するかどうか */
    private boolean noAnswerAllowed = false;
    /** 回答入力を受け付けるか */
    private boolean inputEnabled = true;

    /**
     * 完了ボタン表示切替を状態に応じて行うメソッド
     */
    private void updateAnswerButtons() {
        // When an empty answer is allowed, the button states are left as they are. Otherwise the
        // button and its text view are enabled only while some toggle is checked.
        if (!isNoAnswerAllowed()) {
            boolean hasSelection = hasSelection();
            findViewById(R.id.button_answerTire).setEnabled(hasSelection);
            findViewById(R.id.button_answerTire_text).setEnabled(hasSelection);
        }
    }

    /**
     * 選択された回答IDを取得
     * @return 選択された回答IDを格納したリスト
     */
    private List<Long> getSelectedAnswerIds() {
        List<Long> ret = new ArrayList<Long>();

        // All four toggles are scanned whether visible or hidden, and each checked one contributes
        // its answer id.
        List<ToggleItem> items = getToggleItems();
        for (ToggleItem item : items) {
            if (item.isChecked() == true) {
                long id = item.getAnswerId();
                ret.add(id);
            }
        }

        return ret;
    }

    /**
     * viewセットアップ.
     */
    private void setupView() {

        // The button state is set from the toggles' current checked state before any answers are
        // bound. After that, the toggle listeners keep it up to date.
        setNoAnswerAllowed(shouldAllowNoAnswer());
        updateAnswerButtons();

        RsTroubleManager troubleMgr = RsrApplication.getInstance().getTroubleManager();
        TroubleQuestionInfoDto questionInfo = troubleMgr.peekTroubleQuestionInfo();

        // とりあえず全部非表示
        findViewById(R.id.button_LeftFront).setVisibility(View.GONE);
        findViewById(R.id.button_RightFront).setVisibility(View.GONE);
        findViewById(R.id.button_LeftRear).setVisibility(View.GONE);
        findViewById(R.id.button_RightRear).setVisibility(View.GONE);

        if (questionInfo == null) {
            return;
        }

        TextView textView = findViewById(R.id.message);
        textView.setText(questionInfo.getQuestion());

        List<TroubleAnswerDto> list = questionInfo.getValidTroubleAnswerList();
        // Answers are bound by list index: 0 to left front, 1 to right front, 2 to left rear, 3 to
        // right rear. With 2 answers only the two front toggles appear, and answers past the
        // fourth get no toggle.
        if (list.size() > 0) {
            TroubleAnswerDto answerData = list.get(0);

            ToggleItem itemView = findViewById(R.id.button_LeftFront);

            bindAnswer(itemView, answerData);

        }
        if (list.size() > 1) {
            TroubleAnswerDto answerData = list.get(1);

            ToggleItem itemView = findViewById(R.id.button_RightFront);

            bindAnswer(itemView, answerData);

        }
        if (list.size() > 2) {
            TroubleAnswerDto answerData = list.get(2);

            ToggleItem itemView = findViewById(R.id.button_LeftRear);

            bindAnswer(itemView, answerData);

        }
        if (list.size() > 3) {
            TroubleAnswerDto answerData = list.get(3);

            ToggleItem itemView = findViewById(R.id.button_RightRear);

            bindAnswer(itemView, answerData);

        }

        // Every toggle, including hidden ones, gets a listener that recomputes the button state on
        // each change.
        List<ToggleItem> toggleItems = getToggleItems();
        for (ToggleItem item : toggleItems) {
            item.setOnToggleItemListener(new ToggleItemListener() {
                @Override
                public void onToggled(boolean checked) {
                    updateAnswerButtons();
                }
            });
        }
    }

    /**
     * ToggleItemをリストにして返却するメソッド.
     * @return ToggleItemをリスト
     */
    private List<ToggleItem> getToggleItems() {
        // This order must match the binding order in setupView.
        List<ToggleItem> items = new ArrayList<ToggleItem>();
        items.add((ToggleItem) findViewById(R.id.button_LeftFront));
        items.add((ToggleItem) findViewById(R.id.button_RightFront));
        items.add((ToggleItem) findViewById(R.id.button_LeftRear));
        items.add((ToggleItem) findViewById(R.id.button_RightRear));
        return items;
    }

    /**
     * 選択されているアイテムが存在するかチェックするメソッド.
     * @return 選択されているアイテムが存在するかチェック
     */
    private boolean hasSelection() {
        List<ToggleItem> items = getToggleItems();
        for (ToggleItem item : items) {
            if (item.isChecked()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 回答なしを許可しているかどうかを識別するメソッド.
     * @return 回答なしを許可しているかどうかを識別
     */
    private boolean isNoAnswerAllowed() {
        return noAnswerAllowed;
    }

    /**
     * 回答なしを許可すべきかどうかを返却するメソッド.
     * @return 回答なしを許可すべきかどうかを返却
     */
    private boolean shouldAllowNoAnswer() {
        // No pending question (setupView then shows no toggles) allows no empty answer.
        TroubleQuestionInfoDto questionInfo = RsrApplication.getInstance().getTroubleManager().peekTroubleQuestionInfo();
        return questionInfo != null && questionInfo.allowedNotSelectionAnswer();
    }

    /**
     * 回答なしを許可するかどうかを設定するメソッド.
     * @param value 回答なし許可設定.
     */
    private void setNoAnswerAllowed(boolean value) {
        noAnswerAllowed = value;
    }

    /**
     * Makes the toggle visible and copies the answer text and id onto it. The toggle's checked
     * state is left unchanged.
     */
    private void bindAnswer(ToggleItem itemView, TroubleAnswerDto answerData) {
        itemView.setVisibility(View.VISIBLE);

        itemView.setText(answerData.getAnswer());
        itemView.setAnswerId(answerData.getRrmAnswerId());
    }

    @Override
    public void onBackPressed() {
        // After the first back press, further back presses and submits are ignored until onResume
        // sets the flag back.
        if (inputEnabled == true) {
            inputEnabled = false;
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trouble_puncture);

        setupView();
    }

    /**
     * 次へボタン押下時の処理を行うメソッド.
     * @param view 押下されたビュー
     */
    public void onPressedNextButton(View view) {

        if (inputEnabled == false) {
            return;
        }
        // Input is disabled before submitting, so a second tap before the next screen opens does
        // nothing.
        inputEnabled = false;

        List<Long> answerIds = getSelectedAnswerIds();
        RsTroubleManager troubleMgr = RsrApplication.getInstance().getTroubleManager();
        if (answerIds.size() < 1) {
            // 何も選択されていない

            if (isNoAnswerAllowed()) {
                // 回答なしを許可する場合
                long idToSend = troubleMgr.peekTroubleQuestionInfo().getAnswerIdWhenAllowedNotSelectAnswer();
                // With nothing checked and an empty answer allowed, the substitute id is sent
                // unless it equals ILLEGAL_ANSWER_ID. Otherwise answer receives an empty list.
                if (idToSend != TroubleQuestionInfoDto.ILLEGAL_ANSWER_ID) {
                    answerIds.add(idToSend);
                }
            }
        }
        // answer returns the type of the next question, and openQuestScreen opens the matching
        // screen.
        AppsCommonDef.QuestType nextQuest = troubleMgr.answer(answerIds);
        openQuestScreen(nextQuest);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // This runs after setupView, so each toggle already carries its bound answer id. A toggle
        // is checked if its id appears in the saved array.
        if (savedInstanceState.containsKey(toggleItemsAnswerIdsKey) == true) {
            long[] answerIds = savedInstanceState.getLongArray(toggleItemsAnswerIdsKey);

            List<ToggleItem> items = getToggleItems();
            for (ToggleItem item : items) {
                for (long answerId : answerIds) {
                    if (answerId == item.getAnswerId()) {
                        item.setChecked(true);
                        break;
                    }
                }
            }
        }

        if (savedInstanceState.containsKey(allowNoAnswerKey) == true) {
            // The saved flag replaces the one computed in setupView, and the button states are
            // refreshed to match.
            setNoAnswerAllowed(savedInstanceState.getBoolean(allowNoAnswerKey));
            updateAnswerButtons();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables submit and back when the screen is shown again.
        inputEnabled = true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Ids are copied into a primitive long[] for the Bundle. An empty selection saves an empty
        // array.
        List<Long> selectedAnswerIds = getSelectedAnswerIds();
        int size = selectedAnswerIds.size();
        long[] answerIds = new long[size];
        for (int i = 0; i < size; i++) {
            answerIds[i] = selectedAnswerIds.get(i);
        }
        outState.putLongArray(toggleItemsAnswerIdsKey, answerIds);
        outState.putBoolean(allowNoAnswerKey, isNoAnswerAllowed());
    }
}
