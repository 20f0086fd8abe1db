/*
 * Runs a branching questionnaire and sends its answers as one request. All state lives in a single
 * private SharedPreferences file. getAllTroubleQuestionInfo fetches the question set in the
 * background and stores it as JSON. pushTroubleQuestionInfo puts questions on a JSON-encoded
 * RsrStack, answer records the chosen ids on the top entry and pushes the next question, and
 * cancelAnswer pops. sendAnswer flattens the stack, map pin and user data into one request,
 * guarded by a persisted status. Both background calls drop results from superseded tasks and
 * report to listeners on the main thread.
 */
package jp.co.velsalio.rsrappslib.manager.trouble;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import jp.co.velsalio.rsrapps.logic.LogicException;
import jp.co.velsalio.rsrapps.logic.RequestLogic;
import jp.co.velsalio.rsrapps.logic.TroubleQuestionLogic;
import jp.co.velsalio.rsrapps.logic.json.impl.InputRequestInfoInDto;
import jp.co.velsalio.rsrapps.logic.json.impl.InputRequestInfoOutDto;
import jp.co.velsalio.rsrapps.logic.json.impl.RequestInfoOutDto;
import jp.co.velsalio.rsrapps.logic.json.impl.TroubleQuestDto;
import jp.co.velsalio.rsrapps.logic.json.impl.TroubleQuestionInfoInDto;
import jp.co.velsalio.rsrapps.logic.json.impl.TroubleQuestionInfoOutDto;
import jp.co.velsalio.rsrappslib.common.AppsCommonDef;
import jp.co.velsalio.rsrappslib.context.RsrApplication;
import jp.co.velsalio.rsrappslib.exception.IORuntimeException;
import jp.co.velsalio.rsrappslib.logic.factory.AbstractLogicFactory;
import jp.co.velsalio.rsrappslib.manager.communication.CommunicationManager;
import jp.co.velsalio.rsrappslib.manager.communication.CommunicationTask;
import jp.co.velsalio.rsrappslib.manager.user.CarInfoDto;
import jp.co.velsalio.rsrappslib.manager.user.UserInfoDto;

import net.arnx.jsonic.JSON;
import net.arnx.jsonic.JSONException;

public class RsTroubleManager {

    /**
     * SharedPreferenceのkey
     */
    private static final String PREF_KEY = "manager.trouble.RsTroubleManager";
    /**
     * Holds the JSON of the last fetched question set, which pushTroubleQuestionInfo decodes on
     * every call.
     */
    private static final String PREF_KEY_TROUBLE_QUESTION_INFO_OUT_DTO = "key_trouble_question_info_out_dto";
    /**
     * Error codes of the last failed fetch and send; each is removed by its getter once read.
     */
    private static final String PREF_KEY_ERROR_FROM_GET = "key_error_from_get";
    private static final String PREF_KEY_ERROR_FROM_SEND = "key_error_from_send";
    /**
     * JSON of the RsrStack written by saveStack and clearStack and decoded by getStack.
     */
    private static final String PREF_KEY_STACK = "key_trouble_question_stack";
    /**
     * Holds RequestStatus.ordinal(), not the name.
     */
    private static final String PREF_KEY_REQUEST_STATUS = "key_request_status";
    /**
     * Request id returned by a successful send; it is removed when a new question set is fetched.
     */
    private static final String PREF_KEY_REQUEST_ID = "key_request_id";
    /**
     * Coordinates are kept as raw double bits from Double.doubleToLongBits, because
     * SharedPreferences has no double type.
     */
    private static final String PREF_KEY_LONGITUDE = "key_longitude";
    private static final String PREF_KEY_LATITUDE = "key_latitiude";

    private InputRequestInfoInDto inputRequestInfoInDto;

    private InputRequestInfoOutDto inputRequestInfoOutDto;

    private TroubleQuestionInfoInDto troubleQuestionInfoInDto;

    /**
     * Id of the newest fetch task; null means none is pending. A finishing task acts only while
     * its own id still matches. It is read and written only under this object's lock.
     */
    private Long latestRequestIdForGet = null;

    /**
     * Same rule as latestRequestIdForGet, for send tasks.
     */
    private Long latestRequestIdForSend = null;

    /**
     * Stored by ordinal, so reordering or inserting constants changes the meaning of values
     * already saved.
     */
    public enum RequestStatus {
        /**
         * リクエストサービス前
         */
        BEFORE_REQUEST,
        /**
         * リクエストサービス送信後
         */
        REQUESTED,
        /**
         * リクエストサービス完了
         */
        COMPLETED;
    };

    /**
     * Writes an empty stack rather than removing the key. Later getStack calls then return an
     * empty RsrStack instead of null, and pushTroubleQuestionInfo can push onto it.
     */
    private void clearStack() {
        String json = JSON.encode(new RsrStack());

        Application application = RsrApplication.getInstance();
        application.getSharedPreferences(PREF_KEY, Application.MODE_PRIVATE).edit()
                .putString(PREF_KEY_STACK, json).commit();
    }

    /**
     * 要求から回答までのデータクラス
     */
    private InputRequestInfoInDto createInputRequestInfoInDto() {
        // Runs on the send task's thread and reads only persisted answers plus the user and
        // terminal managers.
        InputRequestInfoInDto dto = new InputRequestInfoInDto();

        // 緯度/経度
        Pair<Double, Double> pair = getAnsweredMap();
        // getAnsweredMap always returns a pair; its elements are null when no pin was stored or
        // the map answer was skipped.
        if (pair != null) {
            dto.setLatitude(pair.first);
            dto.setLongitude(pair.second);
        }

        // 回答一覧
        dto.setAnswerIdList(getAllAnswers());

        // ユーザ情報
        // ユーザ情報マネージャーから「依頼者」としての情報を取得
        UserInfoDto userInfoDto = RsrApplication.getInstance().getUserInfoManager().getRequestUserInfo();
        dto.setCustomerCd(userInfoDto.getCustomerCd());
        dto.setContractKnjNm(userInfoDto.getContractKanjiName());
        dto.setContractKnaNm(userInfoDto.getContractKanaName());
        dto.setPersonNm(userInfoDto.getPersonName());
        dto.setRelationship(userInfoDto.getRelationshipKbn());
        dto.setTel(userInfoDto.getTel());

        //車情報
        //現状車情報は一つ
        if (!userInfoDto.getCarInfoList().isEmpty()) {
            // Only the first registered car is sent; with no cars the car fields stay unset.
            CarInfoDto carInfoDto = userInfoDto.getCarInfoList().get(0);
            dto.setCarKbn(carInfoDto.getCarKbn());
            dto.setCarNm(carInfoDto.getCarName());
            dto.setTransportOfficeNm(carInfoDto.getTransportOfficeName());
            dto.setCarUniqueId(carInfoDto.getCarUniqueId());
            dto.setRegistrationKana(carInfoDto.getRegistrationKana());
            dto.setRegistrationSeq(carInfoDto.getRegistrationSeq());
        }

        // スマホID
        dto.setSmartPhoneId(RsrApplication.getInstance().getTermManager().getTermId());
        return dto;
    }

    /**
     * Application内に今までの全て回答分を取得します
     */
    private List<String> getAllAnswers() {
        List<String> list = new ArrayList<String>();
        RsrStack rsrStack = getStack();

        if (rsrStack == null) {
            return list;
        }

        List<TroubleQuestionInfoDto> all = rsrStack.getAll();

        // 回答情報
        for (TroubleQuestionInfoDto troubleQuestionInfoDto : all) {
            if (troubleQuestionInfoDto.getTroubleAnsweredList() == null ||
                    troubleQuestionInfoDto.getTroubleAnsweredList().size() == 0) {
                list.add("");
                continue;
            }
            for (Long answerId : troubleQuestionInfoDto.getTroubleAnsweredList()) {
                list.add(String.valueOf(answerId.longValue()));
            }
        }

        return list;
    }

    /**
     * 回答内容を取得します
     */
    private RsrStack getStack() {
        Application application = RsrApplication.getInstance();
        SharedPreferences pref = application.getSharedPreferences(PREF_KEY, Application.MODE_PRIVATE);
        String stackArchive = pref.getString(PREF_KEY_STACK, null);
        // Returns null both when no stack was ever stored and when the stored JSON cannot be
        // decoded.
        if (TextUtils.isEmpty(stackArchive)) {
            return null;
        }

        RsrStack rsrStack = null;
        try {
            rsrStack = JSON.decode(stackArchive, RsrStack.class);
        } catch (JSONException e) {
            return null;
        }
        return rsrStack;
    }

    /**
     * Synchronized with the setters, so the task thread sees the id stored by the submitting
     * thread; the stored Long is unboxed for the comparison.
     */
    private synchronized boolean isNewestLatestRequestIdForGet(long requestId) {
        return latestRequestIdForGet != null && latestRequestIdForGet == requestId;
    }

    private synchronized boolean isNewestLatestRequestIdForSend(long requestId) {
        return latestRequestIdForSend != null && latestRequestIdForSend == requestId;
    }

    /**
     * スタックを保存します
     */
    private void saveStack(RsrStack rsrStack) {
        String json = JSON.encode(rsrStack);

        Application application = RsrApplication.getInstance();
        application.getSharedPreferences(PREF_KEY, Application.MODE_PRIVATE).edit()
                .putString(PREF_KEY_STACK, json).commit();
    }

    private synchronized void setLatestRequestIdForGet(Long requestId) {
        this.latestRequestIdForGet = requestId;
    }

    private synchronized void setLatestRequestIdForSend(Long requestId) {
        this.latestRequestIdForSend = requestId;
    }

    /**
     * 問診に答える (回答する)
     */
    public AppsCommonDef.QuestType answer (List<Long> arrayAnswer) {
        RsrStack rsrStack = getStack();

        if (rsrStack == null) {
            return null;
        }

        if (rsrStack.peek() == null) {
            return null;
        }

        // Puts the answers on the top question and saves before branching. pushTroubleQuestionInfo
        // re-reads the stack from preferences and takes the next question from that saved top.
        TroubleQuestionInfoDto dto = rsrStack.pop();
        dto.setTroubleAnsweredList(arrayAnswer);
        rsrStack.push(dto);
        saveStack(rsrStack);

        // 最初の回答に応じた次の問題をスタックに積む
        if (arrayAnswer.size() > 0) {
            return pushTroubleQuestionInfo(arrayAnswer.get(0).longValue());
        }
        
        return null;
    }

    public void answerMap(double latitude, double longitude) {
        Application application = RsrApplication.getInstance();
        SharedPreferences pref = application.getSharedPreferences(PREF_KEY, Application.MODE_PRIVATE);
        pref.edit().putLong(PREF_KEY_LATITUDE, Double.doubleToLongBits(latitude)).commit();
        pref.edit().putLong(PREF_KEY_LONGITUDE, Double.doubleToLongBits(longitude)).commit();
    }

    /**
     * 問診の回答を取り消す
     */
    public void cancelAnswer() {
        RsrStack rsrStack = getStack();

        if (rsrStack == null) {
            return;
        }

        // Discards the top question together with any answers on it; on an empty stack pop returns
        // null and the stack is saved unchanged.
        rsrStack.pop();
        saveStack(rsrStack);
    }

    /**
     * 全ての問診用非同期処理を行います
     */
    public synchronized void getAllTroubleQuestionInfo(final RsTroubleQuestionInfoResultListener resultListener) {
        CommunicationManager communicationManager = CommunicationManager.getInstance();
        // Submitting and storing the returned id both happen while this method holds the lock. The
        // task's id checks take the same lock, so a task that finishes at once still waits until
        // its id is stored.
        Long requestId = communicationManager.submit(new CommunicationTask() {
            final SharedPreferences pref = RsrApplication.getInstance().getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
            TroubleQuestionInfoOutDto dto = null;
            String error = null;

            @Override
            public void execute(long requestId) {
                // TroubleQuestionLogicのインスタンスを生成
                TroubleQuestionLogic troubleQuestionLogic = getTroubleQuestionLogic();
                try {
                    troubleQuestionInfoInDto = new TroubleQuestionInfoInDto();

                    // スマートフォンIDをセットする
                    String smartPhoneId = RsrApplication.getInstance().getTermManager().getTermId();
                    troubleQuestionInfoInDto.setSmartPhoneId(smartPhoneId);

                    // 問診情報取得要求
                    dto = troubleQuestionLogic.getTroubleQuestionInfo(troubleQuestionInfoInDto);
                } catch (LogicException e) {
                    // Failures become an error code: the logic layer's own code, CLIENT_E002 for
                    // IORuntimeException, CLIENT_E001 for anything else. error stays null on
                    // success.
                    error = e.getErrorCode();
                } catch (IORuntimeException e) {
                    error = "CLIENT_E002";
                } catch (Exception e) {
                    error = "CLIENT_E001";
                }

                // A newer call has replaced the stored id, so this result is dropped: nothing is
                // written and the listener is not called.
                if (!isNewestLatestRequestIdForGet(requestId)) {
                    return;
                }

                if (TextUtils.isEmpty(error)){
                    // On success the new question data replaces the old, and the stack, temporary
                    // user data and previous request ID are cleared, so a new questionnaire
                    // starts. Only then does the status go back to BEFORE_REQUEST; a failure keeps
                    // it, so a sent request cannot be sent again.
                    updateRsrStatus(RequestStatus.BEFORE_REQUEST);
                    pref.edit().remove(PREF_KEY_TROUBLE_QUESTION_INFO_OUT_DTO).commit();
                    String json = JSON.encode(dto);
                    pref.edit().putString(PREF_KEY_TROUBLE_QUESTION_INFO_OUT_DTO, json).commit();
                    clearStack();
                    RsrApplication.getInstance().getUserInfoManager().initTempData();
                    pref.edit().remove(PREF_KEY_REQUEST_ID).commit();
                } else {
                    // On failure the previous question set, stack and status stay as they were;
                    // the code waits for getErrorFromGetTroubleQuestionInfo.
                    pref.edit().putString(PREF_KEY_ERROR_FROM_GET, error).commit();
                }

                // 結果通知
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultListener != null) {
                            if (TextUtils.isEmpty(error)) {
                                resultListener.onSuccess();
                            } else {
                                resultListener.onFail(error);
                            }
                        }
                    }
                });
                // Cleared only while it is still this task's id, so a newer call's id stays.
                synchronized (RsTroubleManager.this) {
                    if (isNewestLatestRequestIdForGet(requestId)) {
                        setLatestRequestIdForGet(null);
                    }
                }
            }

        });
        setLatestRequestIdForGet(requestId);
    }

    /**
     * 地図上の回答を取得します
     * @return ピンが立てられていなかったら緯度経度はnullが入ります
     */
    public Pair<Double, Double> getAnsweredMap() {
        Application application = RsrApplication.getInstance();
        SharedPreferences pref = application.getSharedPreferences(PREF_KEY, Application.MODE_PRIVATE);

        Double latitude = null;
        Double longitude = null;

        // contains is checked first because the default 0 bits would decode to 0.0, which looks
        // like a real coordinate.
        if (pref.contains(PREF_KEY_LATITUDE)) {
            latitude = Double.longBitsToDouble(pref.getLong(PREF_KEY_LATITUDE, 0));
        }

        if (pref.contains(PREF_KEY_LONGITUDE)) {
            longitude = Double.longBitsToDouble(pref.getLong(PREF_KEY_LONGITUDE, 0));
        }

        return new Pair<Double, Double>(latitude, longitude);
    }

    /**
     * 回答済み問題を取得します
     */
    public List<TroubleQuestionInfoDto> getAnsweredQuestions() {
        RsrStack rsrStack = getStack();
        if (rsrStack == null) {
            return new ArrayList<TroubleQuestionInfoDto>();
        }
        // The list is a view of the stack, ordered from the first question to the current one.
        return rsrStack.getAll();
    }

    public String getErrorFromGetTroubleQuestionInfo() {
        Application application = RsrApplication.getInstance();
        SharedPreferences pref = application.getSharedPreferences(PREF_KEY, Application.MODE_PRIVATE);
        String error = pref.getString(PREF_KEY_ERROR_FROM_GET, null);
        // Read once: the code is removed after reading, so a second call returns null until
        // another fetch fails.
        pref.edit().remove(PREF_KEY_ERROR_FROM_GET).commit();
        return error;
    }

    /**
     * 回答送信で発生したエラーコードを返します
     */
    public String getErrorFromSendAnswer() {
        SharedPreferences pref = RsrApplication.getInstance().getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        String error = pref.getString(PREF_KEY_ERROR_FROM_SEND, null);
        // Read once, like getErrorFromGetTroubleQuestionInfo; a successful send also clears it.
        pref.edit().remove(PREF_KEY_ERROR_FROM_SEND).commit();
        return error;
    }

    public InputRequestInfoOutDto getInputRequestInfoOutDto() {
        return inputRequestInfoOutDto;
    }

    public RequestInfoOutDto getRequestInfoOutDto() {
        return new RequestInfoOutDto();
    }

    protected RequestLogic getRequestLogic() {
        // RequestLogicのインスタンスを生成
        return AbstractLogicFactory.getInstance()
                .getLogic(RequestLogic.class);
    }

    /**
     * 送信に成功した依頼のIDを返します
     */
    public String getRsrInformationId() {
        SharedPreferences pref = RsrApplication.getInstance().getSharedPreferences(
                PREF_KEY, Context.MODE_PRIVATE);
        // Null until a send succeeds, and again after a new question set is fetched.
        String requestId = pref.getString(PREF_KEY_REQUEST_ID, null);
        return requestId;
    }

    /**
     * リクエストサービスの状況を返します
     */
    public RequestStatus getRsrStatus() {
        SharedPreferences pref = RsrApplication.getInstance().getSharedPreferences(
                PREF_KEY, Context.MODE_PRIVATE);
        // Defaults to BEFORE_REQUEST when nothing is stored; the int is used as an index into
        // values().
        int status = pref.getInt(PREF_KEY_REQUEST_STATUS, RequestStatus.BEFORE_REQUEST.ordinal());
        return RequestStatus.values()[status];
    }

    protected TroubleQuestionLogic getTroubleQuestionLogic() {
        // TroubleQuestionLogicのインスタンスを生成
        return AbstractLogicFactory.getInstance()
                .getLogic(TroubleQuestionLogic.class);
    }

    /**
     * 問診情報スタックの先頭要素を返します。
     */
    public TroubleQuestionInfoDto peekTroubleQuestionInfo() {
        // Reads the stack fresh from preferences, so it shows the last saved state, not any
        // unsaved RsrStack a caller holds.
        RsrStack rsrStack = getStack();
        if (rsrStack == null) {
            return null;
        }
        return rsrStack.peek();
    }

    /**
     * 問題の回答IDに応じた問題を、スタックに積みます。回答IDがnullの場合には初期アンケートの
     * 問題を取得し、スタックに積みます。
     */
    public AppsCommonDef.QuestType pushTroubleQuestionInfo(Long answerId) {
        // 現在の問診情報を取得
        Application application = RsrApplication.getInstance();
        SharedPreferences pref = application.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
        // Each check below returns null if the fetched question set is missing, cannot be decoded,
        // or has no questions.
        String outDtoJson = pref.getString(PREF_KEY_TROUBLE_QUESTION_INFO_OUT_DTO, null);
        if (TextUtils.isEmpty(outDtoJson)) {
            // ERROR 問診情報がマネージャに保存されていない
            return null;
        }

        // 現在の問診情報の作成
        TroubleQuestionInfoOutDto dto = null;
        try {
            dto = JSON.decode(outDtoJson, TroubleQuestionInfoOutDto.class);
        } catch (JSONException e) {
            // ERROR 問診情報が解析できなかった
            return null;
        }
        if (dto == null) {
            // ERROR 問診情報の作成ができなかった
            return null;
        }
        List<TroubleQuestDto> questList = dto.getRrmQuestList();
        if (questList == null) {
            // ERROR 問題がnull
            return null;
        }
        if (questList.size() == 0) {
            // ERROR 問題が空
            return null;
        }
        
        // アンケートスタック
        RsrStack rsrStack = getStack();
        
        TroubleQuestionInfoDto top;

        // A null answer id starts the questionnaire with the first question of the fetched list.
        if (answerId == null) {
            // 初期アンケート取得
            top = TroubleQuestionInfoDto.convert(questList.get(0));
            rsrStack.push(top);
            saveStack(rsrStack);
        } else {
            // 回答から次の問題を設定

            TroubleQuestionInfoDto current = peekTroubleQuestionInfo();

            /* 次回答IDへの問題を取得
             * その後にスタックに積む。
             */
            long nextQuestId = current.getNextQuestionId(answerId);
            TroubleQuestDto nextQuestDto = dto.getQuestion(nextQuestId);

            // An answer id that matches nothing gives -1 from getNextQuestionId; null is returned
            // and nothing is pushed when the lookup finds no question.
            if (nextQuestDto == null) {
                // ERROR 問題とれなかった
                return null;
            }
            TroubleQuestionInfoDto nextQuest = TroubleQuestionInfoDto.convert(nextQuestDto);

            // スタックに積む
            if (nextQuestId != current.getRrmQuestId()) {
                // 次問診は自分のIDでない場合(つまり違う場合)
                rsrStack.push(nextQuest);
                saveStack(rsrStack);
            }

            top = nextQuest;
        }

        return AppsCommonDef.QuestType.fromObject(top.getQuestionType());
    }

    /**
     * 問診情報リストを補正します
     */
    public void repairTroubleQuestionInfoList() {
        Application application = RsrApplication.getInstance();
        SharedPreferences pref = application.getSharedPreferences(PREF_KEY, Application.MODE_PRIVATE);
        String stackArchive = pref.getString(PREF_KEY_STACK, null);

        if (TextUtils.isEmpty(stackArchive)) {
            return;
        }

        // Drops the last question when it has no answers or its last answer entry is null, so the
        // saved stack ends on an answered question.
        RsrStack rsrStack = JSON.decode(stackArchive, RsrStack.class);
        List<TroubleQuestionInfoDto> all = rsrStack.getAll();
        if (all != null && !all.isEmpty()) {
            TroubleQuestionInfoDto last = all.get(all.size() - 1);
            List<Long> lastAnswer = last.getTroubleAnsweredList();

            if (lastAnswer == null || lastAnswer.isEmpty() || lastAnswer.get(lastAnswer.size() - 1) == null) {
                int index = all.size() != 0 ? all.size() - 1 : 0;
                // all is a subList view, so removing from it also removes the entry from rsrStack
                // before it is saved.
                all.remove(index);
            }
        }

        saveStack(rsrStack);
    }

    /**
     * 全ての回答を送信します
     */
    public synchronized void sendAnswer(final RsrSendAnswerResultListener resultListener) {
        // Only one send may be pending or done. Status must be BEFORE_REQUEST, and it becomes
        // REQUESTED before submitting, so repeated calls return here.
        if (getRsrStatus() != RequestStatus.BEFORE_REQUEST) {
            return;
        }

        updateRsrStatus(RequestStatus.REQUESTED);

        CommunicationManager communicationManager = CommunicationManager.getInstance();
        // As in getAllTroubleQuestionInfo, the id is stored while this method still holds the
        // lock, so the task's id check waits for it.
        Long requestId = communicationManager.submit(new CommunicationTask() {
            InputRequestInfoOutDto dto = null;
            String error = null;

            @Override
            public void execute(long requestId) {
                RequestLogic requestLogic = getRequestLogic();

                try {
                    inputRequestInfoInDto = createInputRequestInfoInDto();
                    dto = requestLogic.inputRequestInfo_Tx(inputRequestInfoInDto);
                } catch (LogicException e) {
                    error = e.getErrorCode();
                } catch (IORuntimeException e) {
                    error = "CLIENT_E002";
                } catch (Exception e) {
                    error = "CLIENT_E001";
                }

                if (!isNewestLatestRequestIdForSend(requestId)) {
                    return;
                }

                SharedPreferences pref = RsrApplication.getInstance().getSharedPreferences(
                        PREF_KEY, Context.MODE_PRIVATE);
                boolean isSuccess;

                // エラーの有無チェック
                pref.edit().putString(PREF_KEY_ERROR_FROM_SEND, error).commit();
                if( ! TextUtils.isEmpty(error)) {
                    isSuccess = false;
                    // A failure returns the status to BEFORE_REQUEST so the answers can be sent
                    // again. Success sets COMPLETED, which blocks further sends until a new
                    // question set is fetched.
                    updateRsrStatus(RequestStatus.BEFORE_REQUEST);
                } else {
                    isSuccess = true;
                    updateRsrStatus(RequestStatus.COMPLETED);
                }

                if (isSuccess) {
                    pref.edit().putString(PREF_KEY_REQUEST_ID, dto.getRequestId()).commit();
                }

                // Held only in this instance, not persisted; it is null when the send failed.
                inputRequestInfoOutDto = dto;

                // 結果通知
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (resultListener != null) {
                            if (TextUtils.isEmpty(error)) {
                                resultListener.onSuccess();
                            } else {
                                resultListener.onFail(error);
                            }
                        }
                    }
                });
                // Cleared only while it is still this task's id, so a newer call's id stays.
                synchronized (RsTroubleManager.this) {
                    if (isNewestLatestRequestIdForSend(requestId)) {
                        setLatestRequestIdForSend(null);
                    }
                }
            }
        });
        setLatestRequestIdForSend(requestId);
    }

    /**
     * 地図上の回答をスキップします
     */
    public void skipMapAnswer() {
        Application application = RsrApplication.getInstance();
        SharedPreferences pref = application.getSharedPreferences(PREF_KEY, Application.MODE_PRIVATE);
        // Removing both keys makes getAnsweredMap return a pair of nulls.
        pref.edit().remove(PREF_KEY_LATITUDE).commit();
        pref.edit().remove(PREF_KEY_LONGITUDE).commit();
    }

    /**
     * ローカルに依頼の状態を記録します
     */
    protected void updateRsrStatus(RequestStatus status) {
        // Stores the ordinal; getRsrStatus maps it back through values().
        RsrApplication.getInstance().getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE).edit()
                .putInt(PREF_KEY_REQUEST_STATUS, status.ordinal()).commit();
    }
}
