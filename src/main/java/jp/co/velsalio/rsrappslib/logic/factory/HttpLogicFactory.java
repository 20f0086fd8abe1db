package jp.co.velsalio.rsrappslib.logic.factory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import jp.co.velsalio.rsrapps.logic.LogicConstants;

/**
 * Http による呼び出し用ビジネスユニット生成クラス
 * 
 */

public class HttpLogicFactory extends AbstractLogicFactory {

	/**
	 * InvocationHandler
	 */
	private static InvocationHandler handler = new HttpInvocationHandler();

	/**
	 * ダイナミックプロキシインスタンスのキャッシュ
	 */
	private final Map<Class<?>, Object> logicCache = new HashMap<Class<?>, Object>();

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.co.velsalio.rsrappslib.logic.factory.AbstractLogicFactory#getLogic(java
	 * .lang.Class)
	 */
	@Override
	public synchronized <T> T getLogic(final Class<T> c) {
		// null チェック
		if (c == null) {
			throw new IllegalArgumentException("c must not be null.");
		}

		// Each interface gets one proxy, reused on later calls. The method is synchronized because
		// HashMap is not thread-safe.
		if (!logicCache.containsKey(c)) {
			// ロジック クラスチェック
			if (!isLogicClass(c)) {
				// The LOGIC_SUFFIX is enforced here because writeCommand strips it.
				throw new IllegalArgumentException("c must be logic.");
			}
			// All proxies share the single static handler. Proxy requires c to be an interface.
			final Object proxy = Proxy
					.newProxyInstance(HttpLogicFactory.class.getClassLoader(),
							new Class<?>[] { c }, handler);
			logicCache.put(c, proxy);
		}

		return c.cast(logicCache.get(c));
	}

	/**
	 * ロジッククラスかどうかチェックする。
	 * 
	 * @param c
	 *            クラス
	 * @return true：ロジッククラスである、false：ロジッククラスでない。
	 */
	protected boolean isLogicClass(final Class<?> c) {
		return c.getSimpleName().endsWith(LogicConstants.LOGIC_SUFFIX);
	}

}
