/*
 * Unchecked exception that wraps an I/O failure, thrown by the HTTP handler when encoding or
 * transport fails.
 */
package jp.co.velsalio.rsrappslib.exception;

/**
 * IO例外をラップする実行時例外クラス
 */
public class IORuntimeException extends RuntimeException {

	/**
	 * SerialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * コンストラクタ
	 */
	public IORuntimeException() {
	}

	/**
	 * コンストラクタ
	 * 
	 * @param cause
	 *            原因例外
	 */
	public IORuntimeException(final Throwable cause) {
		super(cause);
	}

}
