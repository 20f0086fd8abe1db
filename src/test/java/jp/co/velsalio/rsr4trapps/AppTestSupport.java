/*
 * Static helpers for the Robolectric tests. One ApiServer on the api_path resource is started
 * lazily and held in a static field until stopServer clears it. Activities are reached as a user
 * would reach them: the manifest launcher first, then each intent a shown activity started,
 * created and set up in turn. Asynchronous replies are awaited by pumping the main looper until a
 * condition holds. Higher-level helpers chain these steps into launching the app, opening the main
 * menu, and sending a request directly; smaller ones find views by text and press them or dialog
 * buttons.
 */
package jp.co.velsalio.rsr4trapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;



import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.karumi.dexter.DexterActivity;

import jp.co.velsalio.rsr4trapps.activity.MainMenuActivity;
import jp.co.velsalio.rsrapps.logic.RequestLogic;
import jp.co.velsalio.rsrapps.logic.json.impl.InputRequestInfoInDto;
import jp.co.velsalio.rsrapps.server.ApiServer;
import jp.co.velsalio.rsrappslib.logic.factory.AbstractLogicFactory;
import jp.co.velsalio.rsrappslib.context.RsrApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Joins the tests to the app as a user meets it: the API stand-in on api_path, the launcher,
 * activities started by the ones before them, and the main looper that worker threads post to.
 */
public final class AppTestSupport {

    /**
     * Null before the first server() call and again after stopServer.
     */
    private static ApiServer server;

    private AppTestSupport() {
    }

    /** The API stand-in, started once on the port api_path names. */
    public static synchronized ApiServer server() throws IOException {
        // Synchronized lazy start, so repeated calls return the same running server.
        if (server == null) {
            server = new ApiServer(RuntimeEnvironment.getApplication().getString(R.string.api_path));
            server.start();
        }
        return server;
    }

    public static synchronized void stopServer() throws IOException {
        // Calls server() first, so if no server is running, one is started and then stopped at
        // once; LaunchTest relies on this to make the API unreachable.
        server().stop();
        server = null;
    }

    public static RsrApplication app() {
        // The cast throws ClassCastException if the runtime application is not an RsrApplication.
        return (RsrApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while worker threads answer. */
    public static void waitFor(BooleanSupplier condition) {
        // 15 second deadline, checked only after the condition fails, so a condition that already
        // holds returns on the first pass.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // idle runs every task already queued on the main looper, so callbacks posted by
            // worker threads run before the condition is read.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                // A 10 ms pause gives worker threads time between passes; an interrupt becomes a
                // test failure.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates and shows the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) {
        // getNextStartedActivity takes the intent off the queue, so another call returns a
        // different started intent or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started by " + from.getClass().getSimpleName(), intent);
        return (T) start(intent);
    }

    /** Whether the activity started last is of that class (other requests, like permissions, may come between). */
    public static boolean started(Activity from, Class<? extends Activity> cls) {
        // peek leaves the intent queued, so a later next(from) still gets it.
        Intent intent = shadowOf(from).peekNextStartedActivity();
        // Only explicit intents that carry a component can match; an implicit intent such as a
        // dial intent always gives false.
        return intent != null && intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName());
    }

    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            // The class is loaded by its name from the intent's component, so only explicit
            // intents work here.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup takes the activity through create, start, post-create, resume and visible,
            // leaving it shown.
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the manifest's launcher, as the device does. */
    public static Activity startLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent is the manifest's main launcher activity, which LaunchTest's flow
        // shows to be the splash screen.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Lets the splash screen show its time and wait for the terminal ID, until it finishes. */
    public static void finishSplash(Activity splash) {
        // Advancing the looper clock by splash_time lets the splash's delayed posts run;
        // isFinishing then becomes true only once the terminal ID step has finished too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(app().getResources().getInteger(R.integer.splash_time)));
        waitFor(splash::isFinishing);
    }

    /** First launch against the stand-in: splash, terminal ID, then the launch screen. */
    public static <T extends Activity> T launch() throws IOException {
        server();
        Activity splash = startLauncher();
        finishSplash(splash);
        // The activity the splash started is the launch activity, which is ContactsListActivity in
        // LaunchTest.
        return next(splash);
    }

    /** Launch, then the contacts list's button to the main menu. */
    public static MainMenuActivity openMainMenu() throws IOException {
        Activity contacts = launch();
        contacts.findViewById(R.id.main_menu_button).performClick();
        MainMenuActivity menu = next(contacts);
        // The menu loads its request list and news asynchronously, so the returned menu has waited
        // for both.
        waitForMainMenu(menu);
        return menu;
    }

    /** Waits until the main menu's request list and news have come back. */
    public static void waitForMainMenu(MainMenuActivity menu) {
        // Both parts are required because the request list and the news can come back in either
        // order.
        waitFor(() -> menu.findViewById(R.id.progressDialog).getVisibility() != View.VISIBLE
                && app().getNewsManager().getNewsList().getAppNewsDtoList() != null);
    }

    /** Sends a request as the confirmation screen does, for the phone's terminal ID. */
    public static String sendRequest(String... answerIds) {
        // Builds the request body directly and calls RequestLogic, bypassing every screen; the
        // terminal ID must already exist, so the app has to be launched first.
        InputRequestInfoInDto in = new InputRequestInfoInDto();
        in.setSmartPhoneId(app().getTermManager().getTermId());
        // Only the answer IDs vary between calls; the person, phone, car and coordinates are fixed
        // sample values.
        in.setAnswerIdList(Arrays.asList(answerIds));
        in.setPersonNm("山田太郎");
        in.setTel("090-1234-5678");
        in.setCarKbn("1");
        in.setCarNm("プリウス");
        in.setRegistrationSeq("12-34");
        in.setLatitude(35.0);
        in.setLongitude(139.0);
        return AbstractLogicFactory.getInstance().getLogic(RequestLogic.class).inputRequestInfo_Tx(in).getRequestId();
    }

    /** Lays the shown screens out, as a frame does. */
    public static void layout() {
        // 100 ms of looper time lets layout passes that have been posted run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The shown view under root whose text is the string resource, as a user finds a button. */
    public static View withText(View root, int stringId) {
        // Depth-first search in child order that returns the first shown TextView whose whole text
        // equals the resource, so partial matches never count; it returns null when nothing
        // matches.
        String text = root.getContext().getString(stringId);
        // isShown needs this view and all of its ancestors to be visible.
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), stringId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Presses the shown view with that text. */
    public static void press(Activity activity, int stringId) {
        View view = withText(activity.getWindow().getDecorView(), stringId);
        assertNotNull("nothing shows " + activity.getString(stringId), view);
        view.performClick();
        // Idling after the click lets the work the click posted run before the caller checks
        // results.
        idle();
    }

    /** Types into a field. */
    public static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    /**
     * Throws if the ID is missing or the view is not a TextView.
     */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The GoogleMap the map fragment hands out. */
    public static GoogleMap mapOf(MapFragment fragment) {
        // A one-element array lets the lambda hand out the map; idle runs the asynchronous
        // callback, and null comes back if it has not run by then.
        GoogleMap[] map = new GoogleMap[1];
        fragment.getMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    /**
     * Resumes the screen while the location prompt it opened is still up, then closes the prompt,
     * which also ends Dexter's request that later tests share.
     */
    public static void resumeWithPromptOpen(ActivityController<? extends Activity> screen) {
        // Takes the prompt's intent off the queue and checks that it is DexterActivity, so it must
        // be the next started intent.
        Intent prompt = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), prompt.getComponent().getClassName());
        // Pausing and resuming while the prompt is open must not finish the screen.
        screen.pause().resume();
        assertFalse(screen.get().isFinishing());
        // Creating and then destroying DexterActivity closes the prompt.
        Robolectric.buildActivity(DexterActivity.class, prompt).setup().destroy();
    }

    /** Presses a button of the dialog shown under the tag. */
    public static void clickDialogButton(Activity activity, String tag, int which) {
        // Throws ClassCastException if the tagged fragment's dialog is not an AlertDialog.
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
        assertNotNull("no dialog " + tag, dialog);
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
        idle();
    }
}
