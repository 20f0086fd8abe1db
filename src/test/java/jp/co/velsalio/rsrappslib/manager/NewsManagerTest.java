/*
 * Checks what NewsManager stores and reports after refreshing from the served news. refresh()
 * calls refreshNews and blocks in AppTestSupport.waitFor until the listener's onSuccess sets a
 * flag, so the assertions after it see the stored result. One test checks how items split between
 * top news and the list, and the format of the open date. The other seeds a row into NEWSTBL to
 * check that the new-news flag rises and clears, and that the seeded item is gone after a refresh.
 */
package jp.co.velsalio.rsrappslib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.List;

import jp.co.velsalio.rsr4trapps.AppTestSupport;
import jp.co.velsalio.rsrapps.logic.json.impl.AppNewsDto;
import jp.co.velsalio.rsrappslib.manager.news.NewsDBManager;
import jp.co.velsalio.rsrappslib.manager.news.NewsManager;
import jp.co.velsalio.rsrappslib.manager.news.NewsResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The local store after refreshes against the stand-in's news.json. */
@RunWith(RobolectricTestRunner.class)
public class NewsManagerTest {

    private static void refresh(NewsManager news) {
        // A one-element array lets the anonymous listener set a flag that the waiting lambda
        // reads.
        boolean[] done = new boolean[1];
        news.refreshNews(new NewsResultListener() {
            @Override
            public void onSuccess(boolean pause) {
                done[0] = true;
            }
        });
        AppTestSupport.waitFor(() -> done[0]);
    }

    private static List<Long> ids(List<AppNewsDto> items) {
        List<Long> ids = new ArrayList<Long>();
        for (AppNewsDto item : items) {
            ids.add(item.getAppNewsId());
        }
        return ids;
    }

    @Test
    public void topNewsAreEmergencyItemsAndListTheGeneralOnes() throws Exception {
        AppTestSupport.launch();
        NewsManager news = AppTestSupport.app().getNewsManager();
        refresh(news);

        // Items 2 and 1 come back as top news and items 5, 4 and 3 as the list, in exactly those
        // orders.
        assertEquals(List.of(2L, 1L), ids(news.getTopNews().getAppNewsDtoList()));
        assertEquals(List.of(5L, 4L, 3L), ids(news.getNewsList().getAppNewsDtoList()));
        // The open date is returned as 年月日 text, not in the 14-digit form the other test stores.
        assertEquals("2026年03月20日", news.getNewsList().getAppNewsDtoList().get(0).getOpenDate());
    }

    @Test
    public void newFlagRisesForNewItemsOnlyAndStoppedItemsAreDeleted() throws Exception {
        AppTestSupport.launch();
        ContentValues stored = new ContentValues();
        stored.put("appNewsId", 6);
        stored.put("appNewsKbn", "1");
        stored.put("actKbn", "1");
        stored.put("openDate", "20260101000000");
        // Stored with new set to 0, so before any refresh no item counts as new.
        stored.put("new", 0);
        // Writes straight to the database the manager reads, so getNewsList shows item 6 even
        // without a refresh.
        NewsDBManager db = new NewsDBManager(AppTestSupport.app());
        db.getWritableDatabase().insert("NEWSTBL", null, stored);
        db.close();
        NewsManager news = AppTestSupport.app().getNewsManager();
        assertTrue(ids(news.getNewsList().getAppNewsDtoList()).contains(6L));
        assertFalse(news.hasNewNews());

        refresh(news);
        assertFalse(ids(news.getNewsList().getAppNewsDtoList()).contains(6L));
        // After the refresh item 6 is gone and the fetched items raise the new-news flag.
        assertTrue(news.hasNewNews());

        // Once the flag is cleared, fetching the same items again does not raise it.
        news.clearNewNewsFlag();
        refresh(news);
        assertFalse(news.hasNewNews());
    }
}
