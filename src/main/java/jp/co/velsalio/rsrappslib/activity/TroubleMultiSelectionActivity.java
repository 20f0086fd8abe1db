/*
 * Shows the current trouble question as a list of checkable answer rows, with the question text in
 * a header row and a footer row below. When the next button is pressed, it submits every checked
 * answer id to the trouble manager. Checked state is kept in two places: on the row views
 * (CheckableListItem) and on the AdapterItem objects that getView reads, so clicks and restores
 * update both. The next button is enabled only while some row is checked, unless the question
 * permits an empty answer. The selection and the no-answer flag go into the instance-state Bundle,
 * and inputEnabled blocks repeated submit or back presses until onResume.
 */
package jp.co.velsalio.rsrappslib.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.velsalio.rsrapps.logic.json.impl.TroubleAnswerDto;
import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.common.AppsCommonDef;
import jp.co.velsalio.rsrappslib.context.RsrApplication;
import jp.co.velsalio.rsrappslib.manager.trouble.RsTroubleManager;
import jp.co.velsalio.rsrappslib.manager.trouble.TroubleQuestionInfoDto;
import jp.co.velsalio.rsrappslib.view.CheckableListItem;

/**
 * トラブル回答画面(複数選択型).
 */
public class TroubleMultiSelectionActivity extends AbstractRsrTroubleActivity {
    /**
     * Bundle keys, written in onSaveInstanceState and read back in onRestoreInstanceState: one for
     * the checked answer ids as a long[], one for the no-answer flag.
     */
    private static String listItemsAnswerIdsKey = "key_list_items_answer_ids";
    private static String allowNoAnswerKey = "key_allow_no_answer";

    /**
     * Number of non-answer rows at each end of the list, namely the header and footer added in
     * setupList. Answer rows run from headerCount to getCount() - footerCount, so with 3 answers
     * getCount() is 5 and positions 1 to 3 are visited.
     */
    private static int headerCount = 1;
    private static int footerCount = 1;

    /** 回答なしを許可するか */
    private boolean allowNoAnswer = false;
    /** 回答入力を受け付けるか */
    private boolean inputEnabled = true;

    /**
     * 選択された回答IDを取得
     * @return 選択された回答IDを格納したリスト
     */
    private List<Long> getSelectedAnswerIds() {
        List<Long> ret = new ArrayList<Long>();

        ListView listView = findViewById(R.id.listViewForMultiSelection);
        // Checked state is read from row views, not from AdapterItem. getItemView returns the
        // on-screen child, or a freshly built view that getView fills from the AdapterItem.
        for (int i = headerCount; i < listView.getCount() - footerCount; i++) {
            View v = getItemView(i, listView);
            CheckableListItem item = v.findViewById(R.id.item);

            if (item.isChecked()) {
                ret.add(item.getAnswerId());
            }
        }

        return ret;
    }

    /**
     * リストをセットアップ
     */
    private void setupList() {
        // Runs before the adapter is attached, so the row loop in hasSelection visits nothing and
        // the next button starts disabled unless an empty answer is allowed.
        setNoAnswerAllowed(shouldAllowNoAnswer());
        updateAnswerButtons();

        TroubleQuestionInfoDto questionInfo = RsrApplication.getInstance().getTroubleManager().peekTroubleQuestionInfo();
        if (questionInfo != null) {
            List<AdapterItem> items = new ArrayList<AdapterItem>();

            for (TroubleAnswerDto q : questionInfo.getValidTroubleAnswerList()) {
                // Each AdapterItem copies only the answer text and id from a valid answer, and
                // starts unchecked.
                items.add(new AdapterItem(q.getAnswer(), q.getRrmAnswerId()));
            }

            CustomAdapter adapter = new CustomAdapter(this, R.layout.item_multi_selection, items);

            ListView listView = findViewById(R.id.listViewForMultiSelection);

            View headerView = getLayoutInflater().inflate(R.layout.item_listview_header, null);
            // The header and footer are added as non-selectable, so they take no item clicks. They
            // also shift every answer position by one, which headerCount and footerCount account
            // for.
            listView.addHeaderView(headerView, null, false);
            TextView messageText = headerView.findViewById(R.id.message);
            messageText.setText(questionInfo.getQuestion());

            View footerView = getLayoutInflater().inflate(R.layout.item_listview_footer, null);
            listView.addFooterView(footerView, null, false);

            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    CheckableListItem item = view.findViewById(R.id.item);
                    // The tapped row's view is flipped first, then the AdapterItem at the same
                    // position, so a later rebind keeps the check. getItemAtPosition already
                    // counts the header, so the position needs no offset.
                    boolean checked = !item.isChecked();
                    item.setChecked(checked);

                    // Update adapter item
                    AdapterItem adapterItem = (AdapterItem) parent.getItemAtPosition(position);
                    adapterItem.setChecked(checked);

                    updateAnswerButtons();
                }
            });
        }
    }

    /**
     * 選択されているアイテムのビューを返却するメソッド.
     * @param index index
     * @param parent parent
     * @return View
     */
    private View getItemView(int index, ListView parent) {
        /*
         * 選択したアイテムのビューを返すために取扱い注意！！
         */

        int first = parent.getFirstVisiblePosition();
        // The visible range first..last is in list positions, headers included. For example, with
        // first visible 2 and 5 children, last is 6, and index 4 maps to getChildAt(2). Positions
        // outside the range get a new detached view from the adapter, so setting it checked
        // changes nothing on screen.
        int last = first + parent.getChildCount() - 1;

        if (index >= first && index <= last) {
            return parent.getChildAt(index - first);
        }
        else {
            return parent.getAdapter().getView(index, null, parent);
        }
    }

    /**
     * 選択されているアイテムが存在するかチェックするメソッド.
     * @return 選択されているアイテムが存在するかチェック
     */
    private boolean hasSelection() {
        ListView listView = findViewById(R.id.listViewForMultiSelection);
        for (int i = headerCount; i < listView.getCount() - footerCount; i++) {
            View v = getItemView(i, listView);
            CheckableListItem item = v.findViewById(R.id.item);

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
        return allowNoAnswer;
    }

    /**
     * 回答なしを許可すべきかどうかを返却するメソッド.
     * @return 回答なしを許可すべきかどうかを返却
     */
    private boolean shouldAllowNoAnswer() {
        // No pending question (setupList then shows no rows) allows no empty answer.
        TroubleQuestionInfoDto questionInfo = RsrApplication.getInstance().getTroubleManager().peekTroubleQuestionInfo();
        return questionInfo != null && questionInfo.allowedNotSelectionAnswer();
    }

    /**
     * 回答なしを許可するかどうかを設定するメソッド.
     * @param allow 回答なし許可設定.
     */
    private void setNoAnswerAllowed(boolean allow) {
        allowNoAnswer = allow;
    }

    /**
     * 完了ボタン表示切替を状態に応じて行うメソッド
     */
    private void updateAnswerButtons() {
        // When an empty answer is allowed, the button states are left as they are. Otherwise the
        // button and its text view are enabled only while some row is checked.
        if (!isNoAnswerAllowed()) {
            boolean hasSelection = hasSelection();
            findViewById(R.id.button_answerMulti).setEnabled(hasSelection);
            findViewById(R.id.button_answerMulti_text).setEnabled(hasSelection);
        }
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

        setContentView(R.layout.activity_trouble_multi_selection);

        // setupList must follow setContentView because it looks up the list view and the buttons.
        setupList();
    }

    /**
     * 完了ボタン押下時の処理を行うメソッド.
     * @param view 押下されたビュー
     */
    public void onPressedNextButton(View view) {
        if (inputEnabled == false) {
            return;
        }
        // Input is disabled before submitting, so a second tap before the next screen opens does
        // nothing.
        inputEnabled = false;

        RsTroubleManager troubleMgr = RsrApplication.getInstance().getTroubleManager();
        List<Long> answerId = getSelectedAnswerIds();
        if (answerId.size() < 1) {
            // 何も選択されていない

            if (isNoAnswerAllowed()) {
                // 回答なしを許可する場合
                long idToSend = troubleMgr.peekTroubleQuestionInfo().getAnswerIdWhenAllowedNotSelectAnswer();
                // With nothing checked and an empty answer allowed, the manager's substitute id is
                // sent unless it equals ILLEGAL_ANSWER_ID. In that case, or when an empty answer
                // is not allowed, answer receives an empty list.
                if (idToSend != TroubleQuestionInfoDto.ILLEGAL_ANSWER_ID) {
                    answerId.add(idToSend);
                }
            }
        }
        // answer returns the type of the next question, and openQuestScreen opens the matching
        // screen.
        AppsCommonDef.QuestType nextQuest = troubleMgr.answer(answerId);
        openQuestScreen(nextQuest);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // This runs after onCreate has built the list, so answer rows exist. Each row is checked
        // if its id appears anywhere in the saved array.
        if (savedInstanceState.containsKey(listItemsAnswerIdsKey)) {
            long[] answerIds = savedInstanceState.getLongArray(listItemsAnswerIdsKey);

            ListView listView = findViewById(R.id.listViewForMultiSelection);
            for (int i = headerCount; i < listView.getCount() - footerCount; i++) {
                View v = getItemView(i, listView);
                CheckableListItem item = v.findViewById(R.id.item);

                for (long answerId : answerIds) {
                    if (answerId == item.getAnswerId()) {
                        item.setChecked(true);
                        // The rows are not laid out yet, so the check is kept where getView reads it.
                        ((AdapterItem) listView.getItemAtPosition(i)).setChecked(true);
                        break;
                    }
                }
            }
        }

        if (savedInstanceState.containsKey(allowNoAnswerKey)) {
            setNoAnswerAllowed(savedInstanceState.getBoolean(allowNoAnswerKey));
            // The saved flag replaces the one computed in setupList, and the button states are
            // refreshed to match.
            updateAnswerButtons();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables submit and back when the screen is shown again, for example on returning from
        // the next question.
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
        outState.putLongArray(listItemsAnswerIdsKey, answerIds);
        outState.putBoolean(allowNoAnswerKey, isNoAnswerAllowed());
    }

    /**
     *     アダプタークラス.
     */
    private static class CustomAdapter extends ArrayAdapter<AdapterItem> {
        private LayoutInflater inflater;

        public CustomAdapter(Context context, int resource, List<AdapterItem> objects) {
            super(context, resource, objects);

            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AdapterItem item = getItem(position);

            // A recycled convertView is reused. Text, id and checked state are all overwritten
            // from the AdapterItem, so a recycled row never shows another answer's check.
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_multi_selection, null);
            }

            if (item != null) {
                CheckableListItem singleItem = convertView.findViewById(R.id.item);
                singleItem.setText(item.getAnswer());
                singleItem.setAnswerId(item.getRrmAnswerId());
                singleItem.setChecked(item.isChecked());
            }

            return convertView;
        }
    }

    /**
     *     アダプターアイテムクラス.
     */
    private static class AdapterItem extends TroubleAnswerDto {
        private static final long serialVersionUID = 1L;

        private boolean checked = false;

        public AdapterItem(String answer, long answerId) {
            setAnswer(answer);
            setRrmAnswerId(answerId);
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
