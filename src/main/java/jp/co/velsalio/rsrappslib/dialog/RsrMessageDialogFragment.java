/*
 * Generic message dialog configured through its Builder. build() writes each set value into the
 * arguments bundle under fixed keys, a resource id taking precedence over text; onCreateDialog
 * reads them back, so settings survive fragment recreation. The result goes to the target fragment
 * if it implements Callbacks, else the activity if it does, else a no-op. With a title a standard
 * AlertDialog is built; without one a Holo light dialog hides the leftover title divider. Every
 * button reports the tag, the params bundle and which button was pressed.
 */
package jp.co.velsalio.rsrappslib.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

public final class RsrMessageDialogFragment extends AbsRsrDialogFragment {

	/**
	 * コールバック
	 */
	public interface Callbacks {
		/**
		 * メッセージ表示結果通知
		 */
		void onMessageResult(String tag, Bundle params, int which, boolean openUrl);
	}

	/**
	 * ビルダ
	 */
	public static class Builder {
		/**
		 * -1 marks a resource id as unset; build() stores only ids that differ from it.
		 */
		private int iconRes = -1;
		private int titleId = -1;
		private String title;
		private int messageId = -1;
		private String message;
		private int positiveTextId = -1;
		private String positiveText;
		private int negativeTextId = -1;
		private String negativeText;
		private int neutralTextId = -1;
		private String neutralText;
		private Bundle params;
		private int requestCode;
		private Fragment targetFragment;
		/**
		 * Defaults to cancelable, so back press or outside touch close the dialog unless turned
		 * off.
		 */
		private boolean cancelable = true;

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setMessageId(int messageId) {
			this.messageId = messageId;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setNegativeTextId(int negativeTextId) {
			this.negativeTextId = negativeTextId;
			return this;
		}

		/**
		 * パラメータを指定。コールバック時にそのまま返される。bundleはコピーされる
		 * 
		 * @param bundle
		 * @return Builder
		 */
		public Builder setParams(Bundle bundle) {
			// The copy keeps later changes to the caller's bundle out of the dialog.
			this.params = new Bundle(bundle);
			return this;
		}

		public Builder setPositiveTextId(int positiveTextId) {
			this.positiveTextId = positiveTextId;
			return this;
		}

		public Builder setTitleId(int titleId) {
			this.titleId = titleId;
			return this;
		}

		public RsrMessageDialogFragment build() {
			RsrMessageDialogFragment fragment = new RsrMessageDialogFragment();
			if (targetFragment != null) fragment.setTargetFragment(targetFragment, requestCode);
			Bundle bundle = new Bundle();
			if (iconRes != -1) bundle.putInt("icon", iconRes);
			// If both a title id and a title string are set, only "title_id" is stored, and the
			// dialog shows the resource.
			if (titleId != -1) {
				bundle.putInt("title_id", titleId);
			} else if (title != null) {
				bundle.putString("title", title);
			}
			if (messageId != -1) {
				bundle.putInt("message_id", messageId);
			} else if (message != null) {
				bundle.putString("message", message);				
			}
			if (positiveTextId != -1) {
				bundle.putInt("positive_text_id", positiveTextId);
			} else if (!TextUtils.isEmpty(positiveText)) {
				bundle.putString("positive_text", positiveText);
			}
			if (negativeTextId != -1) {
				bundle.putInt("negative_text_id", negativeTextId);
			} else if (!TextUtils.isEmpty(negativeText)) {
				bundle.putString("negative_text", negativeText);
			}
			if (neutralTextId != -1) {
				bundle.putInt("neutral_text_id", neutralTextId);
			} else if (!TextUtils.isEmpty(neutralText)) {
				bundle.putString("neutral_text", neutralText);
			}
			if (params != null) bundle.putBundle("params", params);
			// Cancelability is set on the fragment, which applies it to the dialog it creates.
			fragment.setCancelable(cancelable);
			fragment.setArguments(bundle);
			return fragment;
		}
	}

	/**
	 * タイトル無しアラートダイアログ
	 */
	private class NoTitleAlertDialog extends AlertDialog {

		protected NoTitleAlertDialog(Context context) {
			// テーマ指定：Holoライト
			super(context, AlertDialog.THEME_HOLO_LIGHT);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// タイトルバーが消えても残っている区切り線を透明に
			View divider = findViewById(getContext().getResources().getIdentifier("titleDivider", "id", "android"));
			if (divider != null) divider.setBackgroundColor(Color.TRANSPARENT);
		}

	}

	/**
	 * Chosen anew in each onCreateDialog, so after recreation it points at the current target or
	 * activity.
	 */
	private Callbacks callbacks;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// ターゲットがコールバックを実装していればターゲットに投げる
		if (getTargetFragment() != null && getTargetFragment() instanceof Callbacks) {
			callbacks = (Callbacks)getTargetFragment();
		// アクティビティがコールバックを実装していればアクティビティに投げる
		} else if (getActivity() instanceof Callbacks) {
			callbacks = (Callbacks)getActivity();
		// 指定されたコンテキストが実装していなかったらダミーを実装
		} else {
			// The no-op lets the button listener call callbacks without a null check.
			callbacks = new Callbacks() {
				@Override public void onMessageResult(String tag, Bundle params, int which, boolean openUri) {}
			};
		}
		// ボタンクリック時のリスナ
		android.content.DialogInterface.OnClickListener buttonListener = new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the DialogInterface button constant, params is null when none were set,
				// and openUrl is always false from this listener; cancelling without a button
				// sends no callback.
				callbacks.onMessageResult(getTag(), getArguments().getBundle("params"), which, false);
			}
		};
		// タイトル指定があるかどうか(あるならタイトルありで、なければタイトル無しでアラートダイアログを生成)
		boolean hasTitle = getArguments().containsKey("title_id") || getArguments().containsKey("title");
		AlertDialog dialog;
		if (hasTitle) {
			// タイトルあり
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			if (getArguments().containsKey("icon")) builder.setIcon(getArguments().getInt("icon"));
			if (getArguments().containsKey("title_id")) {
				builder.setTitle(getArguments().getInt("title_id"));
			} else if (getArguments().containsKey("title")) {
				builder.setTitle(getArguments().getString("title"));
			}
			if (getArguments().containsKey("message_id")) {
				builder.setMessage(getArguments().getInt("message_id"));
			} else if (getArguments().containsKey("message")) {
				builder.setMessage(getArguments().getString("message"));				
			}
			if (getArguments().containsKey("positive_text_id")) {
				builder.setPositiveButton(getArguments().getInt("positive_text_id"), buttonListener);
			} else if (getArguments().containsKey("positive_text")) {
				builder.setPositiveButton(getArguments().getString("positive_text"), buttonListener);
			}
			if (getArguments().containsKey("negative_text_id")) {
				builder.setNegativeButton(getArguments().getInt("negative_text_id"), buttonListener);
			} else if (getArguments().containsKey("negative_text")) {
				builder.setNegativeButton(getArguments().getString("negative_text"), buttonListener);
			}
			if (getArguments().containsKey("neutral_text_id")) {
				builder.setNeutralButton(getArguments().getInt("neutral_text_id"), buttonListener);
			} else if (getArguments().containsKey("neutral_text")) {
				builder.setNeutralButton(getArguments().getString("neutral_text"), buttonListener);
			}
			dialog = builder.create();
		} else {
			// タイトル無し
			dialog = new NoTitleAlertDialog(getActivity());
			if (getArguments().containsKey("message_id")) {
				dialog.setMessage(getString(getArguments().getInt("message_id")));
			} else if (getArguments().containsKey("message")) {
				dialog.setMessage(getArguments().getString("message"));				
			}
			if (getArguments().containsKey("positive_text_id")) {
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(getArguments().getInt("positive_text_id")), buttonListener);
			} else if (getArguments().containsKey("positive_text")) {
				dialog.setButton(DialogInterface.BUTTON_POSITIVE, getArguments().getString("positive_text"), buttonListener);
			}
			if (getArguments().containsKey("negative_text_id")) {
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(getArguments().getInt("negative_text_id")), buttonListener);
			} else if (getArguments().containsKey("negative_text")) {
				dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getArguments().getString("negative_text"), buttonListener);
			}
			if (getArguments().containsKey("neutral_text_id")) {
				dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(getArguments().getInt("neutral_text_id")), buttonListener);
			} else if (getArguments().containsKey("neutral_text")) {
				dialog.setButton(DialogInterface.BUTTON_NEUTRAL, getArguments().getString("neutral_text"), buttonListener);
			}
		}
		return dialog;
	}
}
