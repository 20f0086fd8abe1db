package jp.co.velsalio.rsrapps.logic;

import jp.co.velsalio.rsrapps.logic.json.impl.InputRequestInfoInDto;
import jp.co.velsalio.rsrapps.logic.json.impl.InputRequestInfoOutDto;
import jp.co.velsalio.rsrapps.logic.json.impl.RequestInfoForTrackingOutDto;
import jp.co.velsalio.rsrapps.logic.json.impl.RequestInfoInDto;
import jp.co.velsalio.rsrapps.logic.json.impl.RequestInfoListInDto;
import jp.co.velsalio.rsrapps.logic.json.impl.RequestInfoListOutDto;
import jp.co.velsalio.rsrapps.logic.json.impl.RequestInfoOutDto;
import jp.co.velsalio.rsrapps.logic.json.impl.TrackingInfoInDto;
import jp.co.velsalio.rsrapps.logic.json.impl.TrackingInfoOutDto;

/**
 *  出動依頼ロジックインターフェース
 */
public interface RequestLogic {

    /**
     * 出動依頼）登録・申請API
     * @param dto inDTO
     * @return outDTO
     */
    InputRequestInfoOutDto inputRequestInfo_Tx(@Key("dto") InputRequestInfoInDto dto);

    /**
     * 出動依頼）出動一覧取得API
     * @param dto inDTO
     * @return outDTO
     */
    RequestInfoListOutDto getRequestInfoList(@Key("dto") RequestInfoListInDto dto);

    /**
     * 出動依頼）出動詳細取得API(データ内容を返却)
     * @param dto inDTO
     * @return outDTO
     */
    RequestInfoOutDto getRequestInfo(@Key("dto") RequestInfoInDto dto);

    /**
     * 出動依頼）出動詳細取得API(追跡用データを返却)
     * @param dto inDTO
     * @return outDTO
     */
    RequestInfoForTrackingOutDto getRequestInfoForTracking(@Key("dto") RequestInfoInDto dto);

    /**
     * 出動依頼）現在地情報取得API
     * @param dto inDTO
     * @return outDTO
     */
    TrackingInfoOutDto getTrackingInfo(@Key("dto") TrackingInfoInDto dto);

}
