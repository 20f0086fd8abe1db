/*
 * Shows the current trouble question in a header above a list of its valid answers, with a footer
 * below. Tapping an answer immediately submits that single answer id to the trouble manager and
 * opens the screen for the next question. The shared inputEnabled flag, together with the list's
 * clickable state, makes the first tap or back press win. Later ones are ignored until onResume
 * re-enables input.
 */
package jp.co.velsalio.rsrappslib.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import jp.co.velsalio.rsrapps.logic.json.impl.TroubleAnswerDto;
import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.common.AppsCommonDef;
import jp.co.velsalio.rsrappslib.context.RsrApplication;
import jp.co.velsalio.rsrappslib.manager.trouble.RsTroubleManager;
import jp.co.velsalio.rsrappslib.manager.trouble.TroubleQuestionInfoDto;

/**
 * このActivityは、トラブル回答画面で使用.
 */
public class TroubleSingleSelectionActivity extends AbstractRsrTroubleActivity {

    /** 回答入力を受け付けるか */
    private boolean inputEnabled = true;

    /**
     * リストをセットアップ.
     */
    private void setupList() {
        RsrApplication app = RsrApplication.getInstance();
        RsTroubleManager troubleMgr = app.getTroubleManager();
        TroubleQuestionInfoDto questionInfo = troubleMgr.peekTroubleQuestionInfo();
        if (questionInfo != null) {
            // The adapter is built directly over the manager's valid answer list, so list
            // positions follow that list's order.
            CustomAdapter adapter = new CustomAdapter(this, R.layout.item_single_selection, questionInfo
                .getValidTroubleAnswerList());

            final ListView listView = findViewById(R.id.listViewForSingleSelection);

            View headerView = getLayoutInflater().inflate(R.layout.item_listview_header, null);
            // The header and footer are non-selectable, so item clicks come only from answer rows.
            listView.addHeaderView(headerView, null, false);
            TextView messageText = headerView.findViewById(R.id.message);
            messageText.setText(questionInfo.getQuestion());

            View footerView = getLayoutInflater().inflate(R.layout.item_listview_footer, null);
            listView.addFooterView(footerView, null, false);

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
                    // The first tap clears the flag, and any further taps or back presses are
                    // ignored until onResume.
                    if (inputEnabled == false) {
                        return; // プレス済
                    }
                    inputEnabled = false;

                    listView.setClickable(false);

                    final Handler handler = new Handler();
                    // The Handler is created on the thread running the click handler, and the
                    // posted work runs after the current click handling returns.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // For a list with headers, parent.getAdapter() is a wrapper whose
                            // positions include the header, so the raw click position selects the
                            // tapped answer.
                            TroubleAnswerDto answerData = (TroubleAnswerDto) parent.getAdapter().getItem(position);

                            RsTroubleManager troubleMgr = RsrApplication.getInstance().getTroubleManager();
                            // The answer list passed to the manager always holds exactly one id.
                            AppsCommonDef.QuestType nextQuest = troubleMgr.answer(Arrays.asList(answerData.getRrmAnswerId()));
                            openQuestScreen(nextQuest);

                            listView.setClickable(true);
                        }
                    });

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // After the first back press, further back presses and taps are ignored until onResume
        // sets the flag back.
        if (inputEnabled == true) {
            inputEnabled = false;
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trouble_single_selection);

        setupList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables taps and back when the screen is shown again, for example on returning from
        // the next question.
        inputEnabled = true;
    }

    /**
     * アダプタークラス.
     */
    private static class CustomAdapter extends ArrayAdapter<TroubleAnswerDto> {
        private LayoutInflater inflater;

        public CustomAdapter(Context context, int textViewResourceId, List<TroubleAnswerDto> objects) {
            super(context, textViewResourceId, objects);
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TroubleAnswerDto item = getItem(position);

            // A recycled convertView is reused, and its text is always overwritten with the
            // current answer.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_single_selection, null);
            }

            if (item != null) {
                TextView textView = convertView.findViewById(R.id.text);
                textView.setText(item.getAnswer());
            }

            return convertView;
        }
    }
}
