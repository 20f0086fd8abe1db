/*
 * Holds one chosen answer: its choice ID, its text and a display order number, each with a plain
 * getter and setter.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

import java.io.Serializable;

import jp.co.velsalio.rsrapps.logic.json.JsonDto;

public class UserAnswerDto implements JsonDto, Serializable {
    /** シリアルバージョンUID。 */
    private static final long serialVersionUID = 1L;

    /** フィールド、回答選択肢ＩＤ */
    private long answerId;
    /** フィールド、回答 */
    private String answer;
    /** フィールド、表示順No. */
    private Integer viewNo;

    /**
     * プロパティ、回答選択肢ＩＤ
     * @return
     */
    public long getAnswerId() {
        return answerId;
    }

    /**
     * プロパティ、回答
     * @return
     */
    public String getAnswer() {
        return answer;
    }
    /**
     * プロパティ、表示順No.
     * @return
     */
    public Integer getViewNo() {
        // viewNo is an Integer, unlike the long in TroubleAnswerDto, so it can be null, and
        // unboxing a null result into an int throws NullPointerException.
        return viewNo;
    }

    public void setAnswerId(long answerId) {
        this.answerId = answerId;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public void setViewNo(Integer viewNo) {
        this.viewNo = viewNo;
    }

}
