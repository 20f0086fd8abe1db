/*
 * Extends a fetched question with the answer ids the user chose. It also finds which answer marks
 * an optional choice and which question an answer leads to. Entries whose view number equals
 * CommonAppsDef.NO_ANSWER_VIEW_NO are the optional ones.
 */
package jp.co.velsalio.rsrappslib.manager.trouble;

import java.util.ArrayList;
import java.util.List;

import jp.co.velsalio.rsrapps.logic.common.CommonAppsDef;
import jp.co.velsalio.rsrapps.logic.json.impl.TroubleAnswerDto;
import jp.co.velsalio.rsrapps.logic.json.impl.TroubleQuestDto;

public class TroubleQuestionInfoDto extends TroubleQuestDto {

    /**
     * 範囲外の回答を示すID
     */
    public static final long ILLEGAL_ANSWER_ID = -9999;

	private static final long serialVersionUID = 1L;

	/**
	 * Ids the user chose for this question; null until answered.
	 */
	private List<Long> troubleAnsweredList;

    public static TroubleQuestionInfoDto convert(TroubleQuestDto troubleQuestDto) {
        // Copies the four question fields; the chosen answers start as null.
        TroubleQuestionInfoDto dto = new TroubleQuestionInfoDto();
        dto.setRrmQuestId(troubleQuestDto.getRrmQuestId());
        dto.setQuestionType(troubleQuestDto.getQuestionType());
        dto.setQuestion(troubleQuestDto.getQuestion());
        dto.setTroubleAnswerList(troubleQuestDto.getTroubleAnswerList());
        return dto;
    }

    /**
     * 選択しなくても構わない回答があるかを返します。
     */
    public boolean allowedNotSelectionAnswer() {
        for (TroubleAnswerDto dto : getTroubleAnswerList()) {
            if (dto.getViewNo() == CommonAppsDef.NO_ANSWER_VIEW_NO) {
                return true;
            }
        }
        return false;
    }

    /**
     * 設定しなくても構わない回答があった場合、そのRrmAnswerIdを返します。<br>
     * ない場合はTroubleQuestionInfoDto.ILLEGAL_ANSWER_IDを返します。
     */
    public long getAnswerIdWhenAllowedNotSelectAnswer() {

        for (TroubleAnswerDto dto : getTroubleAnswerList()) {
            if (dto.getViewNo() == CommonAppsDef.NO_ANSWER_VIEW_NO) {
                return dto.getRrmAnswerId();
            }
        }

        return TroubleQuestionInfoDto.ILLEGAL_ANSWER_ID;
    }

    /**
     * 回答を入力値に持つ次の問題を返します。次問題がない場合は-1を返します。
     */
    public long getNextQuestionId(long answerId) {
        // The first answer whose id matches wins. Example: with answers (5 leads to 20) and (6
        // leads to 21), answerId 6 gives 21. 999 matches none and gives 20 from the first answer,
        // and 7 gives -1.
        for (TroubleAnswerDto answer : getTroubleAnswerList()) {
            if (answer.getRrmAnswerId() == answerId) {
                return answer.getRrmQuestChildId();
            }
        }

        // 指定された回答が見つからなくかつ、次の問題を取得しない場合の回答が準備されてある場合
        if (answerId == 999L) {
            TroubleAnswerDto answerDto = getTroubleAnswerList().get(0);
            if (answerDto != null) {
                return answerDto.getRrmQuestChildId();
            }
        }

        // 指定された回答が存在しない場合
        return -1;
    }

    public List<Long> getTroubleAnsweredList() {
		return this.troubleAnsweredList;
	}

    /**
     * 有効な回答のみを取得する
     */
    public List<TroubleAnswerDto> getValidTroubleAnswerList() {
        // Keeps the remaining answers in their order, leaving out any optional one.
        List<TroubleAnswerDto> list = new ArrayList<>();
        for (TroubleAnswerDto dto : getTroubleAnswerList()) {
            if (dto.getViewNo() != CommonAppsDef.NO_ANSWER_VIEW_NO) {
                list.add(dto);
            }
        }
        return list;
    }

	public void setTroubleAnsweredList(List<Long> troubleAnsweredList) {
		this.troubleAnsweredList = troubleAnsweredList;
	}
}
