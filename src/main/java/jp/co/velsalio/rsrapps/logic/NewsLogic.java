package jp.co.velsalio.rsrapps.logic;

import jp.co.velsalio.rsrapps.logic.json.impl.NewsListInDto;
import jp.co.velsalio.rsrapps.logic.json.impl.NewsListOutDto;

/**
 * お知らせOr停止情報）ロジックインターフェース
 */
public interface NewsLogic {

    /**
     * お知らせOr停止一覧取得API
     * @param dto inDTO
     * @return outDTO
     */
    public NewsListOutDto getNewsList(@Key("dto") NewsListInDto dto);
}
