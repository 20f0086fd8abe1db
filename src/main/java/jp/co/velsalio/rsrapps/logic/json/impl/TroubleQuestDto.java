/*
 * Describes one question: its ID, its text, a type given as a string, and the list of
 * TroubleAnswerDto choices for it. TroubleQuestionInfoOutDto holds a list of these and looks one
 * up by rrmQuestId.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

import java.io.Serializable;
import java.util.List;

import jp.co.velsalio.rsrapps.logic.json.JsonDto;

public class TroubleQuestDto implements JsonDto, Serializable {
    /** シリアルバージョンUID。 */
    private static final long serialVersionUID = 1L;

    /** フィールド、障害調査ＩＤ */
    private long rrmQuestId;
    /** フィールド、問題 */
    private String question;
    /** フィールド、問題タイプ */
    private String questionType;
    /** フィールド、選択肢一覧 */
    private List<TroubleAnswerDto> troubleAnswerList;

    /**
     * プロパティ、障害調査ＩＤ
     * @return
     */
    public long getRrmQuestId() {
        return rrmQuestId;
    }

    /**
     * プロパティ、問題
     * @return
     */
    public String getQuestion() {
        return question;
    }

    /**
     * プロパティ、問題タイプ
     * @return
     */
    public String getQuestionType() {
        // The type is a plain string and is not checked against any fixed set here.
        return questionType;
    }

    /**
     * プロパティ、選択肢一覧
     * @return
     */
    public List<TroubleAnswerDto> getTroubleAnswerList() {
        // Returns the stored list itself, null if never set; edits made through it change this
        // question's choices.
        return troubleAnswerList;
    }

    public void setRrmQuestId(long rrmQuestId) {
        this.rrmQuestId = rrmQuestId;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public void setTroubleAnswerList(List<TroubleAnswerDto> troubleAnswerList) {
        this.troubleAnswerList = troubleAnswerList;
    }

}
