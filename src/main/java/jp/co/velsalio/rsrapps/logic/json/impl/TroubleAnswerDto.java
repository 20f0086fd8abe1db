/*
 * Describes one answer choice: its own ID, the ID of the question it belongs to, its text and a
 * display order number, all set and read without checks.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

import java.io.Serializable;

import jp.co.velsalio.rsrapps.logic.json.JsonDto;

public class TroubleAnswerDto implements JsonDto, Serializable {
    /** シリアルバージョンUID。 */
    private static final long serialVersionUID = 1L;

    /** フィールド、障害選択肢ＩＤ */
    private long rrmAnswerId;
    /** フィールド、障害調査ＩＤ */
    private long rrmQuestChildId;
    /** フィールド、選択肢 */
    private String answer;
    /** フィールド、表示順No. */
    private long viewNo;

    /**
     * プロパティ、障害選択肢ＩＤ
     * @return
     */
    public long getRrmAnswerId() {
        return rrmAnswerId;
    }

    /**
     * プロパティ、障害調査ＩＤ
     * @return
     */
    public long getRrmQuestChildId() {
        return rrmQuestChildId;
    }

    /**
     * プロパティ、選択肢
     * @return
     */
    public String getAnswer() {
        return answer;
    }

    /**
     * プロパティ、表示順No.
     * @return
     */
    public long getViewNo() {
        // The IDs and viewNo are primitive longs, so an unset value reads 0; nothing here sorts by
        // viewNo, so ordering is left to the code that reads it.
        return viewNo;
    }

    public void setRrmAnswerId(long rrmAnswerId) {
        this.rrmAnswerId = rrmAnswerId;
    }

    public void setRrmQuestChildId(long rrmQuestChildId) {
        this.rrmQuestChildId = rrmQuestChildId;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setViewNo(long viewNo) {
        this.viewNo = viewNo;
    }

}
