/*
 * Shows one key-trouble question with up to three answer buttons, filled from the trouble
 * manager's current question. A tapped button's tag supplies the answer ID, which is sent to the
 * trouble manager; the manager returns the next question type, which openQuestScreen opens.
 * canAnswer lets through only one answer or back press until onResume turns it back on.
 */
package jp.co.velsalio.rsrappslib.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import jp.co.velsalio.rsrapps.logic.json.impl.TroubleAnswerDto;
import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.common.AppsCommonDef;
import jp.co.velsalio.rsrappslib.context.RsrApplication;
import jp.co.velsalio.rsrappslib.manager.trouble.TroubleQuestionInfoDto;

/**
 * 鍵に関するトラブル質問への回答画面を制御します。
 */
public class TroubleKeyActivity extends AbstractRsrTroubleActivity {

    /** 回答できるか */
    private boolean canAnswer = true;

    /**
     * 回答画面を表示します。
     */
    private void showAnswerButtons() {
        TroubleQuestionInfoDto questionInfoDto = RsrApplication.getInstance().getTroubleManager().peekTroubleQuestionInfo();

        // All three answer rows are hidden first, so only rows that get an answer appear. A null
        // question leaves every row hidden and the message unset.
        findViewById(R.id.layout_InternalKey).setVisibility(View.GONE);
        findViewById(R.id.layout_ExternalKey).setVisibility(View.GONE);
        findViewById(R.id.layout_UnknownKey).setVisibility(View.GONE);

        if (questionInfoDto == null) {
            return;
        }

        // 質問文章の表示
        ((TextView) findViewById(R.id.message)).setText(
                questionInfoDto.getQuestion());

        // 有効な選択肢から選択肢文字列の設定とタグの設定を行う
        List<TroubleAnswerDto> answerList
            = questionInfoDto.getValidTroubleAnswerList();

        // Rows are filled in list order, and answers beyond the third are not shown. With two
        // valid answers, for example, the Internal and External rows appear and the Unknown row
        // stays hidden.
        if (answerList.size() > 0) {
            findViewById(R.id.layout_InternalKey).setVisibility(View.VISIBLE);
            TroubleAnswerDto answer = answerList.get(0);
            ((TextView) findViewById(R.id.textView_InternalKey)).setText(
                    answer.getAnswer());
            // The tag holds the answer ID that pressedButton reads back when the button is tapped.
            findViewById(R.id.button_InternalKey).setTag(answer.getRrmAnswerId());
        }
        if (answerList.size() > 1) {
            findViewById(R.id.layout_ExternalKey).setVisibility(View.VISIBLE);
            TroubleAnswerDto answer = answerList.get(1);
            ((TextView) findViewById(R.id.textView_ExternalKey)).setText(
                    answer.getAnswer());
            findViewById(R.id.button_ExternalKey).setTag(answer.getRrmAnswerId());
        }
        if (answerList.size() > 2) {
            findViewById(R.id.layout_UnknownKey).setVisibility(View.VISIBLE);
            TroubleAnswerDto answer = answerList.get(2);
            ((TextView) findViewById(R.id.textView_UnknownKey)).setText(
                    answer.getAnswer());
            findViewById(R.id.button_UnknownKey).setTag(answer.getRrmAnswerId());
        }
    }

    // ------------------------------
    // ここから Activity の基本メソッド
    // ------------------------------
    @Override
    public void onBackPressed() {
        // Only the first back press while answering is open takes effect, and it also blocks any
        // answer tapped afterwards.
        if (canAnswer) {
            canAnswer = false;
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trouble_key);
        showAnswerButtons();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to this screen makes both answering and back presses work again.
        canAnswer = true;
    }

    /**
     * 回答ボタンが押された場合に呼び出されます。
     *
     * @param view 押された回答ボタン
     */
    public void pressedButton(View view) {
        if (!canAnswer) {
            return;
        }

        canAnswer = false;

        // The tag is the answer ID stored on this button by showAnswerButtons.
        Long answerId = (Long)view.getTag();

        // The single selected answer is sent as a one-element list; the returned type chooses the
        // next screen.
        AppsCommonDef.QuestType nextQuest = RsrApplication.getInstance().getTroubleManager().answer(
                Arrays.asList(answerId));

        // canAnswer stays false until onResume, so further taps are ignored while the next screen
        // opens.
        openQuestScreen(nextQuest);
    }

}
