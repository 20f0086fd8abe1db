/*
 * Wraps the list of TroubleQuestDto questions and adds getQuestion, a linear lookup by question
 * ID.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

import java.io.Serializable;
import java.util.List;

import jp.co.velsalio.rsrapps.logic.json.JsonDto;

public class TroubleQuestionInfoOutDto implements JsonDto, Serializable {
    /** シリアルバージョンUID。 */
    private static final long serialVersionUID = 1L;

    /** フィールド、トラブル質問一覧 */
    private List<TroubleQuestDto> rrmQuestList;

    /**
     * プロパティ、トラブル質問一覧
     * @return
     */
    public List<TroubleQuestDto> getRrmQuestList() {
        return rrmQuestList;
    }

    public void setRrmQuestList(List<TroubleQuestDto> rrmQuestList) {
        this.rrmQuestList = rrmQuestList;
    }

    /**
     * Scans the list in order and returns the first question whose rrmQuestId equals questId, or
     * null when none does; the list must be set before calling.
     */
    public TroubleQuestDto getQuestion(long questId) {
        for (TroubleQuestDto quest : rrmQuestList) {
            if (questId == quest.getRrmQuestId()) {
                return quest;
            }
        }
        return null;
    }
}
