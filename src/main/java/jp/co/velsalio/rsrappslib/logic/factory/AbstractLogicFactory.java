package jp.co.velsalio.rsrappslib.logic.factory;

/**
 * ロジック生成クラス抽象クラス
 * 
 */
public abstract class AbstractLogicFactory {

	/**
	 * ファクトリインスタンス
	 */
	private static final AbstractLogicFactory instance = new HttpLogicFactory();

	/**
	 * ファクトリインスタンスを取得する。
	 * 
	 * @return ロジックファクトリ
	 */
	public static AbstractLogicFactory getInstance() {
		// Always the same HttpLogicFactory, created once when this class is initialised.
		return instance;
	}

	/**
	 * ロジックインスタンスを取得する。
	 * 
	 * @param <T>
	 *            インタフェースクラス
	 * @param c
	 *            インタフェースクラスインスタンス
	 * @return ロジックインスタンス
	 */
	public abstract <T> T getLogic(final Class<T> c);
}
