/*
 * Holds shared string constants for the logic layer. These are key names, a success code, a set of
 * error codes built from one common prefix, a size value, and system error messages that pair an
 * identifier with a Japanese description.
 */
package jp.co.velsalio.rsrapps.logic;

/**
 * ロジック共通定数クラス
 */
public final class LogicConstants {

    /**
     * コンストラクタ
     */
    private LogicConstants() {
    }

    public static final String LOGIC_SUFFIX = "Logic";

    /**
     * COMMAND and USER_ID are plain key names. As compile-time constants they are inlined into any
     * class that uses them, so a changed value only takes effect once those classes are rebuilt.
     */
    public static final String COMMAND = "command";

    public static final String USER_ID = "userId";

    /**
     * Success result code. It lacks ERROR_PREFIX, so among these codes a check for that prefix
     * separates success from failure.
     */
    public static final String OK = "0";

    /**
     * Every error code below is this prefix plus three digits, so ILLEGAL_PARAMETER is "E001" and
     * NOT_GOING_ERROR is "E009". They are strings of the kind LogicException keeps as its
     * errorCode.
     */
    public static final String ERROR_PREFIX = "E";

    public static final String ILLEGAL_PARAMETER = ERROR_PREFIX + "001";

    public static final String INVALID_SMART_PHONE_ID = ERROR_PREFIX + "002";

    public static final String INVALID_REQUEST_ID = ERROR_PREFIX + "003";

    public static final String CANCELED_REQUEST_ID = ERROR_PREFIX + "004";

    public static final String COMPLETED_REQUEST_ID = ERROR_PREFIX + "005";

    public static final String INVALID_TROUBLE_QUEST_DATA = ERROR_PREFIX + "006";

    public static final String AUTHENTICATION_FAILED = ERROR_PREFIX + "007";

    public static final String GET_TRAKING_INFO_FAILED = ERROR_PREFIX + "008";

    public static final String NOT_GOING_ERROR = ERROR_PREFIX + "009";

    public static final int REQUEST_ID_SIZE = 10;

    /**
     * システムエラーメッセージ(出動依頼設問管理マスタデータ不正)
     */
    public static final String ILLEGAL_RRM_QUESTION_MANAGE_M_STATE = "ILLEGAL_RRM_QUESTION_MANAGE_M_STATE "
        + "出動依頼設問管理マスタデータ不正";

    /**
     * システムエラーメッセージ(トラブル内容質問データ不正)
     */
    public static final String ILLEGAL_TROUBLE_QUESTION_DATA_STATE = "ILLEGAL_TROUBLE_QUESTION_DATA_STATE "
        + "トラブル内容質問データ不正";

    /**
     * システムエラーメッセージ(出動依頼設問マスタデータ不正、出動依頼回答情報なし)
     */
    public static final String ILLEGAL_RRM_QUESTION_M_STATE_FOR_NO_ANSWER = "ILLEGAL_RRM_QUESTION_M_STATE_FOR_NO_ANSWER "
        + "出動依頼設問マスタデータ不正（出動依頼回答情報なし）";

    /**
     * システムエラーメッセージ(出動依頼設問マスタデータ不正、親出動依頼設問ID不正)
     */
    public static final String ILLEGAL_RRM_QUESTION_M_STATE_FOR_PARENT_ID = "ILLEGAL_RRM_QUESTION_M_STATE_FOR_PARENT_ID "
        + "出動依頼設問マスタデータ不正（親出動依頼設問ID不正）";

    /**
     * システムエラーメッセージ(出動依頼回答マスタデータ不正、子出動依頼設問ID不正)
     */
    public static final String ILLEGAL_RRM_ANSWER_M_STATE_FOR_CHILD_ID = "ILLEGAL_RRM_ANSWER_M_STATE_FOR_CHILD_ID "
        + "出動依頼回答マスタデータ不正（子出動依頼設問ID不正）";

    /**
     * システムエラーメッセージ(出動依頼回答マスタデータ不正、無限ループ発生)
     */
    public static final String ILLEGAL_RRM_ANSWER_M_STATE_FOR_INFINITE_LOOP = "ILLEGAL_RRM_ANSWER_M_STATE_FOR_INFINITE_LOOP "
        + "出動依頼回答マスタデータ不正（無限ループ発生）";
}
