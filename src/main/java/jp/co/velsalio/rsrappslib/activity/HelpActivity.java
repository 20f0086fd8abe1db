/*
 * Shows a help screen with the app's version name and a list of five entries; tapping an entry
 * opens an in-app screen or a web page. onCreate builds the list through setupList, which wraps
 * each string in CustomData, binds them with CustomAdapter and maps the tapped position to an
 * intent, then reads versionName from PackageManager into the app_version view. The options menu
 * has no items and only enables the up button.
 */
package jp.co.velsalio.rsrappslib.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.common.AppsAnalyticsUtils;

public class HelpActivity extends RsrActivity {

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);

		setupList();

		// バージョン設定。
		try {
			PackageManager packageManager = getPackageManager();
			// パッケージ情報
			// Any failure here, including NameNotFoundException, only leaves the version text
			// unset. The list is already set up by then.
			PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
			// バージョン
			String version = packageInfo.versionName;

			TextView view = findViewById(R.id.app_version);
			view.setText(version);
		} catch (Exception e) {
			return;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final ActionBar actionBar = getActionBar();
		if (actionBar == null) {
			return true;
		}
		// ヘルプ画面で「戻る」ボタンを有効化。
		actionBar.setDisplayHomeAsUpEnabled(true);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * リスト項目のデータ格納クラス
	 * 
	 */
	public class CustomData {
		/** 表示テキスト */
		private String text;

		/**
		 * プロパティ 表示テキスト
		 * @return 表示テキスト
		 */
		public String getText() {
			return text;
		}

		/**
		 * プロパティ 表示テキスト
		 * @param obj 表示テキスト
		 */
		public void setText(final String obj) {
			text = obj;
		}
	}

	/**
	 * カスタムアダプター
	 * 
	 */
	@SuppressLint("InflateParams")
	public class CustomAdapter extends ArrayAdapter<CustomData> {

		/** LayoutInflater */
		private LayoutInflater inflater;

		/**
		 * コンストラクタ
		 * @param context コンテキスト
		 * @param textViewResourceId id
		 * @param objects CustomData
		 */
		public CustomAdapter(final Context context, final int textViewResourceId,
				final List<CustomData> objects) {
			// getView is overridden, so the resource id 0 given to ArrayAdapter is not used to
			// build rows.
			super(context, textViewResourceId, objects);
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(final int position,
				final View convertView,
				final ViewGroup parent) {

			if (inflater == null) {
				// Without an inflater, convertView is returned as is, which may be null for a row
				// not created before.
				return convertView;
			}

			View view = convertView;
			// Recycled rows are reused; only a null convertView causes an inflate, with no parent,
			// which is what the InflateParams suppression covers.
			if (view == null) {
				// 受け取ったビューがnullなら新しくビューを生成
				view = inflater.inflate(R.layout.activity_help_list, null);
			}

			final CustomData item = getItem(position);
			final TextView textView = view.findViewById(R.id.textView);
			if (textView == null) {
				// A row lacking the text view is returned without its text.
				return view;
			}
			textView.setText(item.getText());

			return view;
		}
	}

	/**
	 * プロテクトメソッド
	 * List選択時のイベントを設定する。
	 */
	protected void setupList() {
		// 状態を表示する為の、リスト作成。
		final List<CustomData> objects = new ArrayList<>();
		// The order of these strings fixes the list positions the click switch below relies on: 0
		// about, 1 terms of use, 2 policy, 3 license, 4 carrescue; reordering one requires
		// reordering the other.
		final String[] helpList = new String[] { getString(R.string.about_app),
		                                   getString(R.string.terms_of_use),
		                                   getString(R.string.terms_of_policy),
		                                   getString(R.string.license),
		                                   getString(R.string.terms_of_carrescue) };
		for (final String help : helpList) {
			final CustomData item = new CustomData();
			item.setText(help);
			objects.add(item);
		}

		final CustomAdapter adapter = new CustomAdapter(this, 0, objects);
		ListView listview = findViewById(R.id.listview);
		if (listview == null) {
			return;
		}
		listview.setAdapter(adapter);

		final AdapterView.OnItemClickListener listener =
		new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				// 画面遷移
				Intent intent = null;
				// For example, tapping the third row gives position 2, which logs
				// pushTermsOfPolicyItem and builds an ACTION_VIEW intent for terms_of_policy_url.
				switch (position) {
				case 0:
					// AboutAppActivityに遷移
					intent = new Intent(getApplication(), AboutAppActivity.class);
					break;

				case 1:
					AppsAnalyticsUtils.trackEvent(HelpActivity.this,
							"HelpActivity",
							"pushTermsOfUseItem",
							"");

					// WebBrowserに遷移
					Uri uri = Uri.parse(getString(R.string.terms_of_use_url));
					// uri is declared in case 1 and assigned again in cases 2 and 4, which share
					// the switch's single scope, so moving case 1 affects the others.
					intent = new Intent(Intent.ACTION_VIEW, uri);
					break;

				case 2:
					AppsAnalyticsUtils.trackEvent(HelpActivity.this,
							"HelpActivity",
							"pushTermsOfPolicyItem",
							"");

					// WebBrowserに遷移
					uri = Uri.parse(getString(R.string.terms_of_policy_url));
					intent = new Intent(Intent.ACTION_VIEW, uri);
					break;

				case 3:
					// LicenseActivityに遷移
					intent = new Intent(getApplication(), LicenseActivity.class);
					break;

				case 4:
					AppsAnalyticsUtils.trackEvent(HelpActivity.this,
							"HelpActivity",
							"pushTermsOfCarrescueItem",
							"");

					// WebBrowserに遷移
					uri = Uri.parse(getString(R.string.terms_of_carrescue_url));
					intent = new Intent(Intent.ACTION_VIEW, uri);
					break;

				// With five rows, positions outside 0 to 4 do not occur; returning keeps intent
				// from reaching startActivity as null.
				default:
					// 基本ありえない。
					return;
				}

				try {
					// A failure to start, such as no app able to open the URL, is ignored and the
					// tap does nothing.
					startActivity(intent);
				} catch (Exception e) {
					return;
				}
			}

		};
		// リスナーをリストビューに登録
		listview.setOnItemClickListener(listener);
	}
}
