/*
 * Shows up to three emergency notices from a NewsListOutDto in a swipeable carousel with page
 * indicators, and advances it every six seconds when there is more than one notice.
 * setEmergencyInfos builds a new EmergencyInfoViewPager inside information_area; the pager keeps
 * three pages, shows messages[currentIndex] on the middle one, and re-centres after every swipe.
 * Tapping a page opens EmergencyInfoDialogFragment under the tag "emargency". While a fragment
 * with that tag exists, setEmergencyInfos ignores updates, and the dialog stops auto-scroll on
 * resume and restarts it on pause.
 */
package jp.co.velsalio.rsr4trapps.view;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import jp.co.velsalio.rsr4trapps.R;
import jp.co.velsalio.rsr4trapps.dialog.EmergencyInfoDialogFragment;
import jp.co.velsalio.rsrapps.logic.json.impl.AppNewsDto;
import jp.co.velsalio.rsrapps.logic.json.impl.NewsListOutDto;
import jp.co.velsalio.rsrappslib.common.AppsAnalyticsUtils;
import jp.co.velsalio.rsrappslib.dialog.AbsRsrDialogFragment;

import net.arnx.jsonic.JSON;

/**
 * 緊急連絡
 */
public class EmergencyInfoView extends LinearLayout {
    /**
     * Non-null only while auto-scroll is scheduled; stopAutoScroll clears it, and startAutoScroll
     * creates a new one on the calling thread's looper.
     */
    private Handler handler = null;
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            final ViewGroup infoArea = findViewById(R.id.information_area);
            // The runnable reschedules itself only while a pager is present, so clearing
            // information_area ends the loop at its next tick.
            if (infoArea.getChildCount() > 0) {
                final ViewPager infoPage = (EmergencyInfoViewPager)infoArea.getChildAt(0);
                // getCount() returns pageCount, so a single message (one page) is never advanced, but the
                // timer keeps running.
                if (infoPage.getAdapter().getCount() > 1) {
                    infoPage.setCurrentItem(infoPage.getCurrentItem() + 1);
                }
                // A 6000 ms delay gives one page advance every six seconds; startAutoScroll uses
                // the same delay for the first tick.
                handler.postDelayed(this, 6000);
            }
        }
    };

    public EmergencyInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /** 緊急連絡ダイアログを起動している場合、trueを返す */
    private boolean isDialogShowing() {
        // Returns false when no fragment has the tag; otherwise the result comes from the
        // fragment's own isDialogShowing, not from the tag lookup alone.
        final FragmentManager manager = ((Activity)getContext()).getFragmentManager();
        if ((manager != null)
                && (manager.findFragmentByTag("emargency") != null)) {
            final AbsRsrDialogFragment fragment
                    = (AbsRsrDialogFragment)manager.findFragmentByTag("emargency");
            return fragment.isDialogShowing();
        }
        return false;
    }

    /**
     * 緊急連絡ダイアログの表示
     * @param message 緊急通知内容の情報
     */
    private void showEmergencyDialog(final AppNewsDto message) {
        final FragmentManager manager = ((Activity)getContext()).getFragmentManager();
        // Prevents a second dialog from being stacked on top when a page is tapped again.
        if (!isDialogShowing()) {
            final EmergencyInfoDialogFragment dialogFragment
                    = new EmergencyInfoDialogFragment();
            final Bundle args = new Bundle();
            // The notice travels as a JSON string under "app_news", the key that
            // EmergencyInfoDialogFragment checks for and decodes.
            args.putString("app_news", JSON.encode(message));
            dialogFragment.setArguments(args);
            // Not cancelable, so back presses and outside touches do not close it; the dialog's
            // close button dismisses it.
            dialogFragment.setCancelable(false);
            AppsAnalyticsUtils.trackEvent((Activity)getContext(), "MainMenuActivity", "openEmerencyNews", "");
            dialogFragment.showDialog(manager, "emargency");
            // Commits the show transaction right away so that findFragmentByTag finds the fragment
            // at once, which isDialogShowing and setEmergencyInfos depend on.
            manager.executePendingTransactions();
        }
    }

    /**
     * インジケータのセット(何ページ目にいるかを表示)
     * @param position 現在表示されている緊急連絡のポジション
     */
    private void setIndicator(final int position) {
        // Maps position 1 to information1 and 2 to information2; any other value, including a
        // pageIndex of 0 passed by instantiateItem, maps to information3.
        final RadioButton indicator = (position == 1)
                ? findViewById(R.id.information1)
                : (position == 2)
                        ? findViewById(R.id.information2)
                        : findViewById(R.id.information3);
        indicator.setChecked(true);
    }

    /** 緊急連絡の自動スクロールの開始 */
    public synchronized void startAutoScroll() {
        // Stopping first removes any pending tick from the old handler, so repeated calls never
        // leave two timers running.
        stopAutoScroll();
        handler = new Handler();
        handler.postDelayed(autoScrollRunnable, 6000);
    }

    /** 緊急連絡の自動スクロールの停止 */
    public synchronized void stopAutoScroll() {
        if (handler != null) {
            handler.removeCallbacks(autoScrollRunnable);
            handler = null;
        }
    }

    /** 緊急連絡情報の設定 */
    public synchronized void setEmergencyInfos(final NewsListOutDto newsListOutDto) {
        final FragmentManager manager = ((Activity)getContext()).getFragmentManager();
        // While an emergency dialog fragment is registered, the whole update is dropped, and the
        // current pager and timer stay as they are.
        if ((manager == null)
                || (manager.findFragmentByTag("emargency") == null)) {
            stopAutoScroll();

            final ViewGroup infoArea = findViewById(R.id.information_area);
            // Each update replaces the pager instead of changing its data, which also resets
            // currentIndex to 0.
            infoArea.removeAllViews();
            if ((newsListOutDto != null)
                    && (newsListOutDto.getAppNewsDtoList() != null)
                    && !newsListOutDto.getAppNewsDtoList().isEmpty()) {
                setVisibility(View.VISIBLE);
                final int infoCnt = newsListOutDto.getAppNewsDtoList().size();
                // For example, two notices show the indicator row but hide information2, three
                // notices show all three buttons, and one notice hides the row.
                final int indicator = (infoCnt > 1) ? View.VISIBLE : View.GONE;
                final int third = (infoCnt >= 3) ? View.VISIBLE : View.GONE;

                final ViewGroup infoIndicator = findViewById(R.id.information_indicator);
                infoIndicator.setVisibility(indicator);
                infoIndicator.findViewById(R.id.information2).setVisibility(third);
                ((CompoundButton)infoIndicator.findViewById(R.id.information1)).setChecked(true);
                // The pager constructor throws when there are more than three notices, so a longer
                // list fails here.
                infoArea.addView(new EmergencyInfoViewPager(getContext(), newsListOutDto.getAppNewsDtoList()));

                if (infoCnt > 1) {
                    startAutoScroll();
                }
            } else {
                // A null or empty list hides the whole view; auto-scroll was already stopped
                // above.
                setVisibility(View.GONE);
            }
        }
    }

    public EmergencyInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // In the layout editor the child layout is not inflated; at runtime it provides
        // information_area and the indicator buttons that the other methods look up.
        if (!isInEditMode()) {
            final LayoutInflater inflater = LayoutInflater.from(context);
            inflater.inflate(R.layout.item_main_menu_information, this);
        }
    }

    /**
     * 緊急連絡情報をスクロールするための自作ViewPager
     */
    private class EmergencyInfoViewPager extends ViewPager {
        /**
         * currentIndex is the message shown on the middle page; pageCount is 1 for a single notice
         * and 3 otherwise, and getCount reports it.
         */
        private int currentIndex = 0, pageCount = 3;
        private final List<AppNewsDto> messages = new ArrayList<>();

        /**
         * コンストラクタ
         * @param context コンテキスト
         * @param appNewsDtoList 緊急連絡のリスト
         */
        public EmergencyInfoViewPager(final Context context, final List<AppNewsDto> appNewsDtoList) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.item_main_menu_information, this);

            // Null, empty, or more than three notices are rejected, so the carousel only ever
            // holds one to three messages.
            if ((context == null) || (appNewsDtoList == null) || appNewsDtoList.isEmpty()) {
                throw new IllegalArgumentException("argument is null or empty");
            }
            if (3 < appNewsDtoList.size()) {
                throw new IllegalArgumentException("too many messages");
            }
            // With one notice there is a single page 0 and no wrapping; with two or three notices
            // there are three pages, and page 1 is the centre.
            pageCount = (appNewsDtoList.size() == 1) ? 1 : 3;
            final int initialPage = (appNewsDtoList.size() == 1) ? 0 : 1;
            messages.addAll(appNewsDtoList);

            setAdapter(new EmergencyInfoAdapter());
            setOverScrollMode(OVER_SCROLL_NEVER);
            setOnPageChangeListener(new OnEmergencyInfoPageChangeListener());
            // Selecting page 1 fires onPageSelected(1), and wrapIndex(1, 0) returns 0, so the
            // first notice starts in the centre.
            setCurrentItem(initialPage);
        }

        /**
         * インデックスラッピング
         * newposition : WRAP  0, 1, 2,1
         *         to  : NORM  2, 0, 1,2
         * @param position 新しいポジション
         * @param defPosition デフォルトのポジション
         * @return 新しいインデックスを返す
         */
        private int wrapIndex(final int position, final int defPosition) {
            // Maps a pager position (0 left, 1 centre, 2 right) to a message index relative to
            // defPosition, the current index. For three notices the position shifts the index by
            // position - 1 with wrap-around: current 0 with position 0 gives -1, which wraps to 2;
            // current 2 with position 2 gives 3, which wraps to 0. Position 1 returns defPosition,
            // so re-centring never moves the index.
            final int size = messages.size();
            if (size == 2) {
                // With two notices both side pages show the other notice: defPosition 0 gives 1,
                // and any other value gives 0.
                return ((position == 0) || (position == 2)) ? (defPosition == 0) ? 1 : 0 : defPosition;
            }
            final int newPosition = (position + defPosition) - 1;
            return (newPosition >= size)
                    ? 0
                    : (newPosition < 0) ? size - 1 : newPosition;
        }

        /**
         * ページ切り替えの監視
         */
        private class OnEmergencyInfoPageChangeListener implements OnPageChangeListener {
            /**
             * A single adapter instance is kept for re-centring; setting it again makes the pager
             * rebuild all pages around the updated currentIndex.
             */
            private final EmergencyInfoAdapter adapter = new EmergencyInfoAdapter();

            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (messages.size() > 1) {
                        // After a swipe settles, the adapter is reset and page 1 is selected
                        // without animation, so the notice just reached is back in the centre with
                        // neighbours on both sides; this is what lets the carousel scroll without
                        // end. The work is posted so it runs after this callback returns.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                setAdapter(adapter);
                                setCurrentItem(1, false);
                            }
                        });
                    }
                }
            }

            @Override
            public void onPageSelected(final int position) {
                // For example, with three notices at index 1, a swipe to page 2 gives index 2 and
                // a swipe to page 0 gives index 0; the later re-centre to page 1 leaves the index
                // unchanged.
                currentIndex = wrapIndex(position, currentIndex);
            }
        }

        /**
         * 緊急連絡情報のアダプタ
         */
        private class EmergencyInfoAdapter extends PagerAdapter {
            /**
             * ポジション、メッセージのセット
             */
            @Override
            public Object instantiateItem(final ViewGroup container, final int position) {
                // Positions are resolved against currentIndex at the moment the page is built,
                // which is why re-centring resets the adapter to rebuild the pages.
                final int pageIndex = wrapIndex(position, currentIndex);

                final View view = LayoutInflater.from(getContext()).inflate(
                        R.layout.item_main_menu_emergency_message, null);
                ((TextView)view.findViewById(R.id.date)).setText(messages.get(pageIndex).getOpenDate());
                ((TextView)view.findViewById(R.id.message)).setText(messages.get(pageIndex).getText());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        // pageIndex is captured for each page, so a tap opens the notice that this
                        // page displays.
                        showEmergencyDialog(messages.get(pageIndex));
                    }
                });

                // The view is added to the container and also returned as the page key, which is
                // what isViewFromObject compares against.
                container.addView(view);

                setIndicator(pageIndex);

                return view;
            }

            /**
             * ビューの破棄
             */
            @Override
            public void destroyItem(final ViewGroup container, final int position, final Object object) {
                container.removeView((View)object);
            }

            @Override
            public int getCount() {
                return pageCount;
            }

            @Override
            public boolean isViewFromObject(final View view, final Object object) {
                // Pages are identified by the inflated view itself, which is what instantiateItem returns.
                return view.equals(object);
            }
        }
    }
}
