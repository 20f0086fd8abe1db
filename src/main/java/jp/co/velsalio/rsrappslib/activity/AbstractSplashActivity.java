/*
 * Runs a splash screen that waits for two things before handing off: a timer of splash_time
 * milliseconds and, while TermManager reports the first launch as not done, issuance of a terminal
 * ID. onResume starts both, each completion clears its pending flag and calls finishIfReady, and
 * only when both flags are clear does the subclass's onSplashFinished run before the activity
 * finishes. onPause cancels the timer, so each resume restarts it in full. A failed issuance shows
 * a non-cancelable retry/exit dialog whose choice comes back through onMessageResult.
 */
package jp.co.velsalio.rsrappslib.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;

import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.common.AppsAnalyticsUtils;
import jp.co.velsalio.rsrappslib.context.RsrApplication;
import jp.co.velsalio.rsrappslib.dialog.RsrMessageDialogFragment;
import jp.co.velsalio.rsrappslib.manager.term.TermIdResultListener;
import jp.co.velsalio.rsrappslib.manager.term.TermManager;

public abstract class AbstractSplashActivity extends Activity implements RsrMessageDialogFragment.Callbacks {

    /**
     * termIdPending starts false so that, when no issuance is started, only the timer gates
     * finishIfReady.
     */
    private boolean termIdPending = false;
    private boolean splashPending = true;
    /**
     * Set only by the exit button of the error dialog and read through isExitRequested.
     */
    private boolean exitRequested = false;
    
    /**
     * Created in each onResume and dropped in onPause, so a delayed callback does not fire while
     * the screen is paused.
     */
    private Handler splashHandler = null;
    private TermManager termManager = null;
    private String systemKbnCd = null;
    
	/**
	 * Called from finishIfReady when the timer and any ID issuance have both finished, just before
	 * finish().
	 */
	protected abstract void onSplashFinished();
	
    private final TermIdResultListener termIdListener = new TermIdResultListener() {
        @Override
        public void onSuccess() {
            termIdPending = false;
            // onSplashFinished is skipped in this case, since finish is called directly.
            if (isPause()) {
                // Dialogを出せないので、finishする
                AbstractSplashActivity.this.finish();
            } else {
                finishIfReady();
            }
        }

        @Override
        public void onFail(String errorCode) {
            if (isPause()) {
                // Dialogを出せないので、finishする
                AbstractSplashActivity.this.finish();

            } else {
                // termIdPending stays true after a failure, so finishIfReady cannot proceed until
                // a retry from this dialog succeeds.
                final RsrMessageDialogFragment.Builder builder = buildErrorDialog(errorCode);
                final RsrMessageDialogFragment dialogFrag = builder.build();
                dialogFrag.showDialog(AbstractSplashActivity.this.getFragmentManager(), "tag_dialog_term_id");
                AbstractSplashActivity.this.getFragmentManager().executePendingTransactions();
            }
        }
    };

    /**
     * 端末IDの発行に失敗したときのダイアログを作成。
     * 
     * @param errorCode エラーコード
     * @return ダイアログのビルダー
     */
    private RsrMessageDialogFragment.Builder buildErrorDialog(String errorCode) {
        final RsrMessageDialogFragment.Builder builder = new RsrMessageDialogFragment.Builder();
        // The user must choose retry or exit; the error code travels in the params under
        // KEY_DIALOG_ERROR_CODE.
        builder.setCancelable(false);
        
        Bundle params = new Bundle();
        params.putString("KEY_DIALOG_ERROR_CODE", errorCode);
        builder.setParams(params);
        
        builder.setTitleId(R.string.dialog_title_splash_ng);
        builder.setMessageId(R.string.dialog_message_splash_ng);
        builder.setPositiveTextId(R.string.button_retry);
        builder.setNegativeTextId(R.string.button_exit);
        
        return builder;
    }

    /**
     * 端末IDの発行ができ、スプラッシュ表示が完了したら、次の処理を行い終了する。
     */
    private void finishIfReady() {
        if (!termIdPending && !splashPending) {
            onSplashFinished();
            finish();
        }
    }

    @Override
    public void onMessageResult(String fragmentTag, Bundle params, int button, boolean checkResult) {
        // Retry issues the ID again with the stored systemKbnCd and the same listener, so a
        // success resumes the normal finishIfReady path.
        if ("tag_dialog_term_id".equals(fragmentTag) && button == DialogInterface.BUTTON_POSITIVE) {
            termManager = RsrApplication.getInstance().getTermManager();
            termManager.issueTermId(termIdListener, systemKbnCd);

        } else if ("tag_dialog_term_id".equals(fragmentTag) && button == DialogInterface.BUTTON_NEGATIVE) {
            // 終了
            finish();
            exitRequested = true;
        }
    }
    
    public boolean isExitRequested() {
        return exitRequested;
    }
    
    /**
     * The value in place when onResume or a retry runs is the one passed to issueTermId.
     */
    public void setSystemKbnCd(String systemKbnCd) {
    	this.systemKbnCd = systemKbnCd;
    }

    @Override
    protected void onPause() {
        super.onPause();
        termIdListener.pause();
        
        if (splashHandler != null) {
            // Removing all callbacks drops the pending timer; the next onResume sets splashPending
            // again and posts a fresh full-length timer.
            splashHandler.removeCallbacksAndMessages(null);
            splashHandler = null;
        }
    }

	@Override
    protected void onResume() {
        super.onResume();
		
        termManager = RsrApplication.getInstance().getTermManager();
        // Issuance runs on every resume until the first launch is done (an ID is saved), using
        // whatever system code setSystemKbnCd stored, which may be null.
        if (!termManager.isFirstLaunchDone()) {
            termIdPending = true;
            termManager.issueTermId(termIdListener, systemKbnCd);
        }
        
        splashPending = true;
        splashHandler = new Handler();
        // The interval is in milliseconds, as postDelayed expects.
        int interval = getResources().getInteger(R.integer.splash_time);
        splashHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                splashPending = false;
                finishIfReady();
            }
        }, interval);
        termIdListener.resume();
    }

    @Override
    protected void onStart() {
        super.onStart();

        AppsAnalyticsUtils.trackActivityStart(this);
    }
    
	@Override
	protected void onStop() {
		super.onStop();

        AppsAnalyticsUtils.trackActivityStop(this);
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // 独自のメニューが存在しないため、空の表示とする。
        return true;
    }
    
}
