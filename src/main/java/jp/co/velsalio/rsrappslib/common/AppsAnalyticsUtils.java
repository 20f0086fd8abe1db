/*
 * Static helpers that send screen start/stop reports and custom events through the analytics
 * objects held by the application. Each method casts the activity's Application to RsrApplication,
 * so the app's application class must extend it or a ClassCastException is thrown. Start/stop go
 * to the shared GoogleAnalytics instance, while events go through the lazily created Tracker.
 */
package jp.co.velsalio.rsrappslib.common;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import jp.co.velsalio.rsrappslib.context.RsrApplication;

/**
 * GoogleAnalytics関連処理
 *
 */
public class AppsAnalyticsUtils {

    /**
     * アプリ開始計測
     * @param parentActivity
     */
    public static void trackActivityStart(Activity parentActivity) {
        ((RsrApplication) parentActivity.getApplication()).getGoogleAnalytics()
                .reportActivityStart(parentActivity);
    }

    /**
     * アプリ終了計測
     * @param parentActivity
     */
    public static void trackActivityStop(Activity parentActivity) {
        ((RsrApplication) parentActivity.getApplication()).getGoogleAnalytics()
                .reportActivityStop(parentActivity);
    }

    /**
     * 計測イベント送信
     * @param parentActivity
     * @param category 対象区分
     * @param action アクション区分
     * @param label ラベル区分
     */
    public static void trackEvent(Activity parentActivity,
                                  String category, String action, String label) {
        // getTracker builds the Tracker on first use from the analytics instance, so
        // RsrApplication.onCreate must already have run.
        Tracker tracker = ((RsrApplication) parentActivity.getApplication()).getTracker();
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
        // Each setter returns the builder, so the three calls chain onto one event hit.
        builder.setCategory(category).setAction(action).setLabel(label);
        tracker.send(builder.build());
    }
}
