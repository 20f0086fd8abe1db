/*
 * Turns each call on a logic-interface proxy into one form-encoded POST to the configured API URL,
 * then converts the reply into the method's return type. invoke opens the connection. writeCommand
 * writes the command pair from the interface and method names. writeParams appends each argument
 * as an &key=value pair, named by its first Key annotation and serialized by the shared
 * CsvConverter. Only an OK status on the first reply line lets the converter parse the rest.
 */
package jp.co.velsalio.rsrappslib.logic.factory;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import jp.co.velsalio.rsrapps.logic.Key;
import jp.co.velsalio.rsrapps.logic.LogicConstants;
import jp.co.velsalio.rsrapps.logic.LogicException;
import jp.co.velsalio.rsrapps.logic.convert.Converter;
import jp.co.velsalio.rsrapps.logic.csv.CsvConverter;
import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.context.RsrApplication;
import jp.co.velsalio.rsrappslib.exception.IORuntimeException;

/**
 * HTTP プロトコルの InvocationHandler 実装
 * 
 */

public class HttpInvocationHandler implements InvocationHandler {

	/** API の URL */
	private static final String apiUrl = RsrApplication.getInstance().getResources().getString(R.string.api_path);

	/**
	 * コンバータ
	 */
	private Converter converter = new CsvConverter();

	/**
	 * クローズ処理
	 * 
	 * @param c
	 *            クローズ対象
	 */
	private static void closeQuietly(final Closeable c) {
		// Null is allowed because invoke's finally may close readers that were never opened.
		if (c != null) {
			try {
				// Close failures are ignored so that cleanup cannot replace a result or an
				// exception already in flight.
				c.close();
			} catch (final IOException e) {
				// nop
			}
		}
	}

	/**
	 * Urlエンコード処理
	 * 
	 * @param str
	 *            文字列
	 * @return エンコード後文字列
	 */
	private static String urlEncode(final String str) {
		try {
			// Form encoding in UTF-8 matches the charset declared in the Content-Type header;
			// spaces become '+'.
			return URLEncoder.encode(str, "UTF-8");
		} catch (final UnsupportedEncodingException e) {
			throw new IORuntimeException(e);
		}
	}

	/**
	 * URLパラメタの名称を取得する。
	 * 
	 * @param method
	 *            メソッド
	 * @param i
	 *            順番
	 * @return 名前
	 */
	protected String getParamName(final Method method, final int i) {
		// Precondition: every parameter of a logic method carries Key as its first annotation,
		// otherwise this cast or array index fails.
		return ((Key) method.getParameterAnnotations()[i][0]).value();
	}

	/**
	 * パラメタをリクエストに出力する。
	 * 
	 * @param out
	 *            出力先
	 * @param method
	 *            メソッド
	 * @param args
	 *            引数配列
	 */
	protected void writeParams(final PrintWriter out, final Method method,
			final Object[] args) {
		final StringWriter string = new StringWriter();
		final PrintWriter stringWriter = new PrintWriter(string);

		// Generic types keep element types such as List<AppNewsDto> for the converter.
		final Type[] types = method.getGenericParameterTypes();

		// Every pair starts with '&' because writeCommand has already written the first pair; an
		// argument under key id adds &id= followed by its encoded text.
		for (int i = 0; i < args.length; i++) {
			final Object value = args[i];
			final String key = getParamName(method, i);
			out.write("&");
			out.write(key);
			out.write("=");
			converter.objectToString(stringWriter, types[i], value);
			out.write(urlEncode(string.toString()));
			/* 文字列バッファをクリア */
			string.getBuffer().setLength(0);
		}
	}

	/**
	 * リクエストに実行コマンドを出力する。
	 * 
	 * @param out
	 *            出力先
	 * @param method
	 *            メソッド
	 */
	protected void writeCommand(final PrintWriter out, final Method method) {
		// HttpLogicFactory only proxies names ending in LOGIC_SUFFIX, so the substring below
		// cannot go negative.
		final String className = method.getDeclaringClass().getSimpleName();
		// Drops the LOGIC_SUFFIX that HttpLogicFactory requires. For example,
		// NewsLogic.getNewsList becomes "command=News.getNewsList".
		final String s = className.substring(0, className.length() - LogicConstants.LOGIC_SUFFIX.length());
		final String m = method.getName();
		out.write(LogicConstants.COMMAND);
		out.write("=");
		out.write(s);
		out.write(".");
		out.write(m);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * java.lang.reflect.InvocationHandler#invoke(java.lang.Object,java.lang
	 * .reflect.Method, java.lang.Object[])
	 */
	@Override
	public Object invoke(final Object proxy, final Method method,
			final Object[] _args) throws MalformedURLException {
		HttpURLConnection con = null;
		InputStreamReader reader = null;
		BufferedReader br = null;
		// Proxies pass null for no-argument methods; the empty array makes writeParams write
		// nothing.
		final Object[] args = (_args == null ? new Object[0] : _args);
		/* URL 取得 */
		final URL url = new URL(apiUrl);
		try {
			// The settings below must come before getOutputStream, which starts the connection.
			con = (HttpURLConnection) url.openConnection();
			// 送信時のContent-Typeを指定
			con.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");

			/* 通信タイムアウト */
			con.setConnectTimeout(20000);
			/* 読取タイムアウト */
			con.setReadTimeout(20000);

			/* メソッドタイプセット */
			con.setRequestMethod("POST");

			/* 出力フラグセット(POST方式なら必須) */
			con.setDoOutput(true);

			/* OutputStream、InputStreamの取得 */
			/* ここでサーバへの接続処理が行われる */
			final PrintWriter out = new PrintWriter(con.getOutputStream());

			/* リクエストデータの設定 */

			writeCommand(out, method);
			// The command goes first because each parameter is prefixed with '&'.
			writeParams(out, method, args);

			// Closing the body ends the request; getInputStream below then waits for the response.
			out.flush();
			out.close();

			reader = new InputStreamReader(con.getInputStream(), "UTF-8");
			br = new BufferedReader(reader);
			String first;
			if ((first = br.readLine()) == null) {
				throw new IllegalStateException("no response.");
			} else if (first.startsWith(LogicConstants.ERROR_PREFIX)) {
				// The whole error line goes to LogicException, from which NewsManager reads the
				// error code.
				throw new LogicException(first);
			} else if (!first.equals(LogicConstants.OK)) {
				throw new IllegalStateException(first);
			}

			final Type returnType = method.getGenericReturnType();
			// Lines after the status are converted to the method's generic return type.
			final Object response = converter.stringToObject(br, returnType);

			return response;

		} catch (final IOException e) {
			// Timeouts after 20 seconds and other I/O failures become unchecked, so interface
			// methods need not declare them.
			throw new IORuntimeException(e);
		} finally {
			closeQuietly(br);
			closeQuietly(reader);
			if (con != null) {
				con.disconnect();
			}
		}
	}
}
