package jp.co.velsalio.rsrappslib.manager.communication;

/**
 * 非同期処理でサーバーへの処理要求を行う。
 *
 */
public class CommunicationManager {
	
	/** シングルトンインスタンス */
	private static CommunicationManager instance;

	/** リクエストID */
	private static long lastId;
	
	/**
	 * コンストラクタ
	 */
	protected CommunicationManager() {}
	
	/**
	 * リクエストID
	 * @return リクエストID 
	 */
	private static synchronized long nextId() {
		long current = lastId;
		// After Long.MAX_VALUE the counter wraps to 0, so ids never go negative.
		if (current >= Long.MAX_VALUE) {
			lastId = 0;
		} else {
			lastId = current + 1;
		}
		return lastId;
	}

	/**
	 * シングルトンインスタンスを取得する。
	 * @return シングルトンインスタンス
	 */
	public static synchronized CommunicationManager getInstance() {
		if (instance == null) {
			instance = new CommunicationManager();
		}
		return instance;
	}
	
	/**
	 * サーバーへの処理要求を行う。
	 * @param task 処理タスク
	 * @return リクエストID 
	 */
	public long submit(final CommunicationTask task) {
		final long id = nextId();
		// Each submit starts a new thread, with no pool or limit. The task may run before the id
		// is returned, so callers record the id under the lock that the task checks it with.
		new Thread(new Runnable() {
			@Override
			public void run () {
				task.execute(id);
			}
		}).start();
		return id;
	}
}
