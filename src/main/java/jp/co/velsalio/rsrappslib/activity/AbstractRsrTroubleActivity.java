/*
 * Base for the trouble question screens: it cancels the in-progress answer through the
 * application's trouble manager when Back is pressed, shows a cancel menu, and opens the screen
 * for the next question type via openQuestScreen. A null type, or a type without its own case,
 * leads to the menu activity the application supplies.
 */
package jp.co.velsalio.rsrappslib.activity;

import android.content.Intent;
import android.view.Menu;

import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.common.AppsCommonDef;
import jp.co.velsalio.rsrappslib.context.RsrApplication;

public abstract class AbstractRsrTroubleActivity extends RsrActivity {

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// 戻る押下時は、回答をキャンセル。
		RsrApplication.getInstance().getTroubleManager().cancelAnswer();
	}

	/**
	 * キャンセルを行うため、キャンセルのメニューを追加。
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// 「戻る」ボタンを有効化。
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// 独自のメニューを指定
        getMenuInflater().inflate(R.menu.common_cancelable, menu);

        return true;
	}

	/**
	 * Each call starts a new activity; the current one is not finished here, so it stays on the
	 * back stack.
	 */
	protected void openQuestScreen(final AppsCommonDef.QuestType questType) {

		Intent intent;
		if (questType == null) {
			// 全ての問題回答が終わったら、メニュー画面に遷移。
			intent = new Intent(AbstractRsrTroubleActivity.this,
					RsrApplication.getInstance().getMenuActivityClass());
			startActivity(intent);
			return;
		}

		switch (questType) {
			case Simplex:
				intent = new Intent(AbstractRsrTroubleActivity.this, TroubleSingleSelectionActivity.class);
				break;
			case Multiple:
				intent = new Intent(AbstractRsrTroubleActivity.this, TroubleMultiSelectionActivity.class);
				break;
			case KeyConfine:
				intent = new Intent(AbstractRsrTroubleActivity.this, TroubleKeyActivity.class);
				break;
			case Puncture:
				intent = new Intent(AbstractRsrTroubleActivity.this, TroublePunctureActivity.class);
				break;
			// Any QuestType without a case above falls back to the menu activity, the same target
			// as a null type.
			default:
				intent = new Intent(AbstractRsrTroubleActivity.this,
						RsrApplication.getInstance().getMenuActivityClass());
				break;
		}

		startActivity(intent);
	}
}
