/*
 * Holds one pause flag that screens set and clear around their lifecycle, and that subclass
 * callbacks read before touching the UI.
 */
package jp.co.velsalio.rsrappslib.manager;

/**
 * 処理結果コールバックの基底クラス<br>
 * 画面は onPause で pause()、onResume の最後で resume() を呼び、
 * コールバックは isPause() が true の間、画面の処理を行わない。
 */
public abstract class CommonResultListener {

	/** 一時停止中か */
	private volatile boolean paused = false;

	/**
	 * 一時停止する
	 */
	public void pause() {
		// The flag is volatile, so a write from one thread is seen by reads on any other.
		paused = true;
	}

	/**
	 * 再開する
	 */
	public void resume() {
		paused = false;
	}

	/**
	 * 一時停止中か
	 * @return 一時停止中なら true
	 */
	public boolean isPause() {
		return paused;
	}
}
