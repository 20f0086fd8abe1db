package jp.co.velsalio.rsrappslib.manager.communication;

/**
 * 通信タスクインターフェース
 *
 */
public interface CommunicationTask {
	
	/**
	 * 通信処理を実行する。
	 * @param requestId リクエストID
	 */
	public void execute(long requestId);
}
