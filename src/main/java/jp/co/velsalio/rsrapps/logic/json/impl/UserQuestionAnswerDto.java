/*
 * Pairs a question ID and question text with the list of UserAnswerDto entries given for it; the
 * text field is called quest here rather than question as in TroubleQuestDto.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

import java.io.Serializable;
import java.util.List;

import jp.co.velsalio.rsrapps.logic.json.JsonDto;

public class UserQuestionAnswerDto implements JsonDto, Serializable {
    /** シリアルバージョンUID。 */
    private static final long serialVersionUID = 1L;

    /** フィールド、質問ＩＤ */
    private long rrmQuestId;
    /** フィールド、問題 */
    private String quest;
    /** フィールド、選択肢一覧 */
    private List<UserAnswerDto> userAnswerList;

    /**
     * プロパティ、質問ＩＤ
     * @return
     */
    public long getRrmQuestId() {
        return rrmQuestId;
    }

    /**
     * プロパティ、問題
     * @return
     */
    public String getQuest() {
        return quest;
    }

    /**
     * プロパティ、選択肢一覧
     * @return
     */
    public List<UserAnswerDto> getUserAnswerList() {
        // Returns the stored list itself, null if never set; the setter keeps the caller's list
        // without copying it.
        return userAnswerList;
    }

    public void setRrmQuestId(long rrmQuestId) {
        this.rrmQuestId = rrmQuestId;
    }

    public void setQuest(String quest) {
        this.quest = quest;
    }

    public void setUserAnswerList(List<UserAnswerDto> userAnswerList) {
        this.userAnswerList = userAnswerList;
    }

}
