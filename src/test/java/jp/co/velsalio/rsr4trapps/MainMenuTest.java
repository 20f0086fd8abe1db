/*
 * Robolectric tests of the main menu. Each test opens the menu through AppTestSupport, drives it
 * with menu items or click handlers, and then reads the result back from views, the app's
 * analytics tracker and its managers. The refresh test sends requests to the test server after the
 * menu is already showing, so they can only appear through the refresh. The news test checks that
 * opening the news list clears the news manager's unread flag and, with it, the menu's info badge.
 */
package jp.co.velsalio.rsr4trapps;

import static jp.co.velsalio.rsr4trapps.AppTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.Map;

import jp.co.velsalio.rsr4trapps.activity.MainMenuActivity;
import jp.co.velsalio.rsrappslib.activity.NewsActivity;
import jp.co.velsalio.rsrappslib.manager.user.UserInfoDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * Identifies the drawable in the user-state icon by the resource id its Robolectric shadow
     * records at creation, so it only works for drawables loaded from a resource.
     */
    private static int iconOf(MainMenuActivity menu) {
        ImageView icon = menu.findViewById(R.id.ic_user_info_state);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void refreshShowsRequestsEmergencyNewsBadgeAndUserIcon() throws Exception {
        MainMenuActivity menu = AppTestSupport.openMainMenu();
        assertEquals(R.drawable.main_ic_01, iconOf(menu));
        // Both requests are sent after the menu has opened, so the list shows them only once the
        // refresh click reloads it.
        String older = AppTestSupport.sendRequest("101");
        String newer = AppTestSupport.sendRequest("102");

        shadowOf(menu).clickMenuItem(R.id.menu_refresh);
        AppTestSupport.waitForMainMenu(menu);
        // Only the newest analytics hit is inspected, so the refresh button's event must be the
        // last hit sent by the time the reload finishes.
        Map<String, String> hit = app().getTracker().getSentHits().get(app().getTracker().getSentHits().size() - 1);
        assertEquals("pushUpdateButton", hit.get("action"));

        ViewGroup requests = menu.findViewById(R.id.request_add_area);
        assertEquals(2, requests.getChildCount());
        // The later request is expected in row 0, so the list runs newest first.
        assertEquals(newer, ((TextView) requests.getChildAt(0).findViewById(R.id.id)).getText().toString());
        assertEquals(older, ((TextView) requests.getChildAt(1).findViewById(R.id.id)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.info_status).getVisibility());

        // two emergency items: a pager of three pages and a two-dot indicator
        assertEquals(View.VISIBLE, menu.findViewById(R.id.emergency_info).getVisibility());
        // The pager is read as the first child of information_area, so nothing else may be added
        // ahead of it.
        ViewPager pager = (ViewPager) ((ViewGroup) menu.findViewById(R.id.information_area)).getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.information_indicator).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.information2).getVisibility());

        // Advancing the main looper by 100 ms runs posted work before the pager's children are
        // searched.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        View page = null;
        // Takes the first pager child that holds a message view; the loop stops as soon as one is
        // found.
        for (int i = 0; i < pager.getChildCount() && page == null; i++) {
            if (pager.getChildAt(i).findViewById(R.id.message) != null) {
                page = pager.getChildAt(i);
            }
        }
        assertNotNull(page);
        page.performClick();
        // Clicking the page shows a dialog fragment tagged "emargency", whose message must equal
        // the clicked page's text.
        DialogFragment detail = (DialogFragment) menu.getFragmentManager().findFragmentByTag("emargency");
        assertEquals(((TextView) page.findViewById(R.id.message)).getText().toString(),
                ((TextView) detail.getDialog().findViewById(R.id.message)).getText().toString());

        // A new menu activity is started after the user info is stored, so the icon is decided
        // when the screen is created and changes from main_ic_01 to main_ic_02 once a person name
        // is present.
        UserInfoDto user = new UserInfoDto();
        user.setPersonName("山田太郎");
        app().getUserInfoManager().setUserInfo(user);
        MainMenuActivity again = (MainMenuActivity) AppTestSupport.start(new Intent(menu, MainMenuActivity.class));
        assertEquals(R.drawable.main_ic_02, iconOf(again));
    }

    @Test
    public void newsScreenListsGeneralNewsAndClearsBadge() throws Exception {
        MainMenuActivity menu = AppTestSupport.openMainMenu();
        assertTrue(app().getNewsManager().hasNewNews());

        // The handler is called directly with a null view, so it must not depend on its argument.
        menu.onInfoButtonClicked(null);
        NewsActivity news = AppTestSupport.next(menu);

        assertFalse(app().getNewsManager().hasNewNews());
        // The badge is checked on the original menu after the news screen has opened.
        assertEquals(View.GONE, menu.findViewById(R.id.info_status).getVisibility());
        ListView list = news.findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        // Rows are built with a null convertView, and their order is fixed: no URL, a URL without
        // a title, and a URL with a title.
        View noUrl = list.getAdapter().getView(0, null, list);
        View untitledUrl = list.getAdapter().getView(1, null, list);
        View titledUrl = list.getAdapter().getView(2, null, list);
        assertEquals("受付時間のお知らせ", ((TextView) noUrl.findViewById(R.id.textView1)).getText().toString());
        assertEquals("2026年03月20日", ((TextView) noUrl.findViewById(R.id.textView2)).getText().toString());
        assertEquals(View.GONE, noUrl.findViewById(R.id.textView5).getVisibility());
        // A URL item without a title shows the no_url_title string in place of a title.
        assertEquals(news.getString(R.string.no_url_title), ((TextView) untitledUrl.findViewById(R.id.textView4)).getText().toString());
        assertEquals("更新内容", ((TextView) titledUrl.findViewById(R.id.textView4)).getText().toString());
        assertEquals("https://www.example.com/rsrapps/release.html",
                ((TextView) titledUrl.findViewById(R.id.textView5)).getText().toString());
    }
}
