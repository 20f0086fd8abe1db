/*
 * Covers the splash and terminal ID flow. A first launch issues an ID that a second launch keeps,
 * and a down server gives a retry dialog that succeeds once the server is back. A pause and resume
 * during issuing must wait for the newest issue, and a restarted server that no longer knows the
 * ID sends the main menu back through the splash for a new one.
 */
package jp.co.velsalio.rsr4trapps;

import static jp.co.velsalio.rsr4trapps.AppTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import java.time.Duration;

import jp.co.velsalio.rsr4trapps.activity.ContactsListActivity;
import jp.co.velsalio.rsr4trapps.activity.MainMenuActivity;
import jp.co.velsalio.rsr4trapps.activity.SplashActivity;
import jp.co.velsalio.rsrappslib.dialog.AbsRsrDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void firstLaunchIssuesTerminalIdAndOpensContactsList() throws Exception {
        Activity launched = AppTestSupport.launch();

        assertEquals(ContactsListActivity.class, launched.getClass());
        String termId = app().getTermManager().getTermId();
        assertNotNull(termId);
        // The first-launch flag must be set once the first launch has got its ID.
        assertTrue(app().getTermManager().isFirstLaunchDone());

        // a later launch keeps the terminal ID
        Activity splash = AppTestSupport.startLauncher();
        AppTestSupport.finishSplash(splash);
        // An unchanged ID shows that the second splash reused the stored one.
        assertEquals(termId, app().getTermManager().getTermId());
        assertEquals(ContactsListActivity.class, AppTestSupport.next(splash).getClass());
    }

    @Test
    public void serverDownShowsRetryExitDialogAndRetrySucceedsOnceUp() throws Exception {
        // With nothing listening, the issue call made by the splash fails.
        AppTestSupport.stopServer();
        Activity splash = AppTestSupport.startLauncher();
        // Pumps the looper until the failure callback has added the dialog under
        // tag_dialog_term_id.
        AppTestSupport.waitFor(() -> splash.getFragmentManager().findFragmentByTag("tag_dialog_term_id") != null);
        assertTrue(((AbsRsrDialogFragment) splash.getFragmentManager().findFragmentByTag("tag_dialog_term_id")).isDialogShowing());
        assertNull(app().getTermManager().getTermId());

        // The server is restarted before the positive button is clicked, so the retry reaches it.
        AppTestSupport.server();
        AppTestSupport.clickDialogButton(splash, "tag_dialog_term_id", DialogInterface.BUTTON_POSITIVE);
        AppTestSupport.finishSplash(splash);

        // The started intent is only inspected by class name; no contacts activity is created.
        assertEquals(ContactsListActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void resumeDuringIssueWaitsForTheNewestIssue() throws Exception {
        AppTestSupport.stopServer();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class);
        // the first issue's task checks its id only after the second call has replaced it
        synchronized (app().getTermManager()) {
            // The lock is held across setup, pause and resume, so work that synchronizes on the
            // term manager waits until all three have run.
            splash.setup().pause().resume();
        }
        // The server is down, so the newest issue fails and shows its dialog.
        AppTestSupport.waitFor(() -> splash.get().getFragmentManager().findFragmentByTag("tag_dialog_term_id") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(app().getResources().getInteger(R.integer.splash_time)));
        // Even after splash_time has passed, nothing starts, so the superseded issue did not end
        // the splash.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }

    @Test
    public void unknownTerminalIdLeadsBackToSplashWhichIssuesANewOne() throws Exception {
        MainMenuActivity menu = AppTestSupport.openMainMenu();
        String forgotten = app().getTermManager().getTermId();
        // Stopping and starting gives a new server on which the stored ID is unknown, as the
        // following steps rely on.
        AppTestSupport.stopServer();
        AppTestSupport.server();

        // Refreshing sends the old ID, and the server's error brings up the menu's dialog under
        // the tag dialog.
        shadowOf(menu).clickMenuItem(R.id.menu_refresh);
        AppTestSupport.waitFor(() -> menu.getFragmentManager().findFragmentByTag("dialog") != null);
        // The positive button makes the menu start SplashActivity, which the next lines check.
        AppTestSupport.clickDialogButton(menu, "dialog", DialogInterface.BUTTON_POSITIVE);

        Activity splash = AppTestSupport.next(menu);
        assertEquals(SplashActivity.class, splash.getClass());
        AppTestSupport.finishSplash(splash);
        // The new splash has issued a different ID.
        assertNotEquals(forgotten, app().getTermManager().getTermId());
        Activity contacts = AppTestSupport.next(splash);
        contacts.findViewById(R.id.main_menu_button).performClick();
        MainMenuActivity again = AppTestSupport.next(contacts);
        AppTestSupport.waitForMainMenu(again);
        // With the new ID, the main menu loads without an error dialog.
        assertNull(again.getFragmentManager().findFragmentByTag("dialog"));
    }
}
