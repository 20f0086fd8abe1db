package jp.co.velsalio.rsrapps.logic;

import jp.co.velsalio.rsrapps.logic.json.impl.IssueSmartPhoneIdInDto;
import jp.co.velsalio.rsrapps.logic.json.impl.IssueSmartPhoneIdOutDto;

/**
 * スマートフォンID）ロジックインターフェース
 */
public interface SmartPhoneIdLogic {

    /**
     * スマートフォンIDを新規に採番して返却
     * @param dto inDTO
     * @return outDTO
     */
    IssueSmartPhoneIdOutDto issueSmartPhoneId(@Key("dto") IssueSmartPhoneIdInDto dto);
}
