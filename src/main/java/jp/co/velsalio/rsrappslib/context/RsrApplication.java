/*
 * Abstract Application base that holds process-wide state: its own instance, the GoogleAnalytics
 * object, a lazily built Tracker and the manager helpers. onCreate sets the analytics object and
 * then the instance, so getInstance and getGoogleAnalytics return null before it runs, and
 * getTracker needs it to have run. The four manager fields are static and built when the class
 * loads, so every caller shares one of each; the news manager is per instance and receives this
 * application. Subclasses supply the activity classes for launch, top, menu and splash screens.
 */
package jp.co.velsalio.rsrappslib.context;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.activity.AbstractSplashActivity;
import jp.co.velsalio.rsrappslib.activity.RsrActivity;
import jp.co.velsalio.rsrappslib.manager.news.NewsManager;
import jp.co.velsalio.rsrappslib.manager.request.RsRequestManager;
import jp.co.velsalio.rsrappslib.manager.term.TermManager;
import jp.co.velsalio.rsrappslib.manager.trouble.RsTroubleManager;
import jp.co.velsalio.rsrappslib.manager.user.UserInfoManager;

public abstract class RsrApplication extends Application {
	/** アプリケーションインスタンス(シングルトン) */
	private static RsrApplication instance;
	/** GoogleAnalytics */
	private static GoogleAnalytics analytics;
	/** 計測ヘルパTracker(シングルトン) */
	private static Tracker tracker;	
	/** ユーザー情報管理ヘルパ(シングルトン) */
	private static final UserInfoManager userInfoManager = new UserInfoManager();
	/** 故障情報管理ヘルパ(シングルトン) */
	private static final RsTroubleManager troubleManager = new RsTroubleManager();	
	/** 電話依頼情報管理ヘルパ(シングルトン) */
	private static final RsRequestManager requestManager = new RsRequestManager();
	/** 会員規約管理ヘルパ(シングルトン) */
	private static final TermManager termManager = new TermManager();
	/** お知らせ情報管理ヘルパ */
	private final NewsManager newsManager = new NewsManager(this);

	/**
	 * Returns null until onCreate has run, so static callers must not use it earlier.
	 */
	public static RsrApplication getInstance() {
		return instance;
	}	

	/**
	 * 計測ヘルパTracker
	 *
	 * @return Tracker
	 */
	synchronized public Tracker getTracker() {
		// The method is synchronized and the field static, so threads racing here still create
		// only one Tracker per process, with automatic activity and exception reporting turned on
		// once.
		if (tracker == null) {
			/** GoogleAnalytics上のTrackingIDなどはxmlに記述 */
			tracker = analytics.newTracker(R.xml.global_tracker);
	        
	        // アクティビティを自動計測
			tracker.enableAutoActivityTracking(true);
			
			// 例外を計測する
	        tracker.enableExceptionReporting(true);
		}
		return tracker;
	}
	
	/**
	 * お知らせ情報管理ヘルパ取得
	 *
	 * @return NewsManager
	 */
	public NewsManager getNewsManager() {
		return newsManager;
	}

	/**
	 * 電話依頼情報管理ヘルパ取得
	 *
	 * @return RsRequestManager
	 */
	public RsRequestManager getRequestManager() {
		return requestManager;
	}

	/**
	 * 会員規約管理ヘルパ
	 *
	 * @return TermManager
	 */
	public TermManager getTermManager() {
		return termManager;
	}

	/**
	 * 故障情報管理ヘルパ
	 *
	 * @return RsTroubleManager
	 */
	public RsTroubleManager getTroubleManager() {
		return troubleManager;
	}

	/**
	 * ユーザー情報管理ヘルパ
	 *
	 * @return UserInfoManager
	 */
	public UserInfoManager getUserInfoManager() {
		return userInfoManager;
	}
	
	/**
	 * topActivityアプリ立ち上げ時のアクティビティ
	 * 
	 * @return Class
	 */
	public abstract Class<? extends RsrActivity> getLaunchActivityClass();	

	/**
	 * topActivity参照を取得
	 * 
	 * @return Class
	 */
	public abstract Class<? extends RsrActivity> getTopActivityClass();

	/**
	 * menuActivity参照を取得
	 * 
	 * @return Class
	 */
	public abstract Class<? extends RsrActivity> getMenuActivityClass();

	/**
	 * splashActivity参照を取得
	 * 
	 * @return Class
	 */
	public abstract Class<? extends AbstractSplashActivity> getSplashActivityClass();
	
	/**
	 * Synchronized on the same lock as getTracker; returns null before onCreate.
	 */
	synchronized public GoogleAnalytics getGoogleAnalytics() {
	      return analytics;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		
		// Analytics is assigned before the instance is published, so code reaching the app through
		// getInstance already sees it set.
		analytics = GoogleAnalytics.getInstance(this);
		
		RsrApplication.instance = this;
	}

}
