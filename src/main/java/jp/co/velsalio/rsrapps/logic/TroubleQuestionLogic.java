package jp.co.velsalio.rsrapps.logic;

import jp.co.velsalio.rsrapps.logic.json.impl.TroubleQuestionInfoInDto;
import jp.co.velsalio.rsrapps.logic.json.impl.TroubleQuestionInfoOutDto;

/**
 *  トラブル内容設問ロジックインターフェース
 */
public interface TroubleQuestionLogic {

    /**
     * トラブル内容設問情報取得API
     * @param dto inDTO
     * @return outDTO
     */
    TroubleQuestionInfoOutDto getTroubleQuestionInfo(@Key("dto") TroubleQuestionInfoInDto dto);
}
