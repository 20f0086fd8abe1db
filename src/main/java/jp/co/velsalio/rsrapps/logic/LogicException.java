package jp.co.velsalio.rsrapps.logic;

/**
 * 業務ロジック例外クラス
 */
public class LogicException extends RuntimeException {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every constructor assigns this, and nothing changes it afterwards.
     */
    private String errorCode;

    /**
     * コンストラクタ
     * @param errorCode エラーコード
     * @param errormsg エラーメッセージ
     * @param e 例外
     */
    public LogicException(String errorCode, String errormsg, Throwable e) {
        super(errormsg, e);
        this.errorCode = errorCode;
    }

    /**
     * コンストラクタ
     * @param errorCode エラーコード
     * @param errormsg エラーメッセージ
     */
    public LogicException(String errorCode, String errormsg) {
        super(errormsg);
        this.errorCode = errorCode;
    }

    /**
     * コンストラクタ
     * @param errorCode エラーコード
     * @param e 例外
     */
    public LogicException(String errorCode, Throwable e) {
       // Throwable(cause) sets the message to cause.toString(), or null when the cause is null.
       super(e);
       this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /**
     * コンストラクタ
     */
    public LogicException(String errorCode) {
        // Without a message or cause, getMessage() returns null, so only the error code identifies
        // the failure.
        this.errorCode = errorCode;
    }

}
