/*
 * Robolectric tests of the trouble-request flow: location, user info, single selection, multiple
 * selection, key, puncture, confirmation and completion. Setup grants location permissions,
 * enables the GPS provider and stores a user with one registered car, which the later screens
 * read. Each screen is reached from the previous one's started intent through AppTestSupport.next,
 * and answers collect in the app's trouble manager until confirmation shows them. Further tests
 * cover skipping and cancelling, answer screens opened with nothing pending, resuming with a
 * location prompt open, and a request that finishes while the screen is paused.
 */
package jp.co.velsalio.rsr4trapps;

import static jp.co.velsalio.rsr4trapps.AppTestSupport.app;
import static jp.co.velsalio.rsr4trapps.AppTestSupport.press;
import static jp.co.velsalio.rsr4trapps.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Arrays;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.MarkerOptions;

import jp.co.velsalio.rsr4trapps.activity.MainMenuActivity;
import jp.co.velsalio.rsr4trapps.activity.RequestCompletionActivity;
import jp.co.velsalio.rsr4trapps.activity.RequestConfirmationActivity;
import jp.co.velsalio.rsrappslib.activity.TroubleKeyActivity;
import jp.co.velsalio.rsrappslib.activity.TroubleLocationActivity;
import jp.co.velsalio.rsrappslib.activity.TroubleMultiSelectionActivity;
import jp.co.velsalio.rsrappslib.activity.TroublePunctureActivity;
import jp.co.velsalio.rsrappslib.activity.TroubleSingleSelectionActivity;
import jp.co.velsalio.rsrappslib.activity.TroubleUserInfoActivity;
import jp.co.velsalio.rsrappslib.manager.user.CarInfoDto;
import jp.co.velsalio.rsrappslib.manager.user.UserInfoDto;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TroubleRequestTest {

    /**
     * Opened before each test; openLocation starts every flow from it.
     */
    private MainMenuActivity menu;

    @Before
    public void openMenuWithRegisteredCar() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        menu = AppTestSupport.openMainMenu();
        // User info is stored after the menu has opened, so only the screens opened later are
        // expected to show the car.
        UserInfoDto user = new UserInfoDto();
        user.setPersonName("山田太郎");
        user.setTel("090-1234-5678");
        CarInfoDto car = user.createCarInfoDto();
        car.setCarName("プリウス");
        car.setTransportOfficeName("品川");
        car.setCarUniqueId("500");
        car.setRegistrationKana("あ");
        car.setRegistrationSeq("12-34");
        user.getCarInfoList().add(car);
        app().getUserInfoManager().setUserInfo(user);
    }

    /** Main menu, the member dialog's yes, and the location screen once the question tree is in. */
    private TroubleLocationActivity openLocation() {
        press(menu, R.string.main_trouble);
        // Answering yes in the dialog tagged "tag_dialog_confirm_for_nonmenber" is what starts the
        // location screen.
        AppTestSupport.clickDialogButton(menu, "tag_dialog_confirm_for_nonmenber", DialogInterface.BUTTON_POSITIVE);
        TroubleLocationActivity location = AppTestSupport.next(menu);
        AppTestSupport.waitFor(() -> location.findViewById(R.id.btn_next).isEnabled());
        return location;
    }

    @Test
    public void requestFromLocationThroughEveryQuestionTypeToCompletion() throws Exception {
        TroubleLocationActivity location = openLocation();
        // A simulated GPS fix at 35.6, 139.7 is delivered, and idling runs its callback before
        // Next is clicked.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.6);
        fix.setLongitude(139.7);
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        AppTestSupport.idle();
        location.findViewById(R.id.btn_next).performClick();
        AppTestSupport.idle();
        // getAnsweredMap returns a pair whose first and second values hold the chosen latitude and
        // longitude.
        assertEquals(35.6, app().getTroubleManager().getAnsweredMap().first, 1e-9);
        assertEquals(139.7, app().getTroubleManager().getAnsweredMap().second, 1e-9);

        // user info: the registered car, and the other-car tab
        TroubleUserInfoActivity userInfo = AppTestSupport.next(location);
        ViewGroup cars = userInfo.findViewById(R.id.car_info_area);
        assertEquals(2, cars.getChildCount());
        View otherCar = userInfo.findViewById(R.id.other_car_info);
        assertEquals(View.GONE, otherCar.getVisibility());
        // Only the second row reveals other_car_info. Clicking the first row again hides it, so
        // the registered car is the one carried forward.
        cars.getChildAt(1).findViewById(R.id.button).performClick();
        assertEquals(View.VISIBLE, otherCar.getVisibility());
        cars.getChildAt(0).findViewById(R.id.button).performClick();
        assertEquals(View.GONE, otherCar.getVisibility());
        press(userInfo, R.string.button_next);

        TroubleSingleSelectionActivity single = AppTestSupport.next(userInfo);
        // Laying out first gives the list real rows, which the shadow's performItemClick needs.
        AppTestSupport.layout();
        shadowOf((ListView) single.findViewById(R.id.listViewForSingleSelection)).performItemClick(1);
        AppTestSupport.idle();

        // The multi-selection screen is built from the single screen's intent with its own
        // controller, because the rotation below needs recreate().
        ActivityController<TroubleMultiSelectionActivity> shownMulti =
                Robolectric.buildActivity(TroubleMultiSelectionActivity.class, shadowOf(single).getNextStartedActivity()).setup();
        AppTestSupport.layout();
        shadowOf((ListView) shownMulti.get().findViewById(R.id.listViewForMultiSelection)).performItemClick(1);
        // the check outlives a rotation
        TroubleMultiSelectionActivity multi = shownMulti.recreate().get();
        // After recreate, the enabled answer button shows that the checked item was restored.
        assertTrue(multi.findViewById(R.id.button_answerMulti).isEnabled());
        AppTestSupport.layout();
        multi.findViewById(R.id.button_answerMulti).performClick();

        TroubleKeyActivity key = AppTestSupport.next(multi);
        // Choosing the internal key leads straight to the puncture screen.
        key.findViewById(R.id.button_InternalKey).performClick();

        TroublePunctureActivity puncture = AppTestSupport.next(key);
        puncture.findViewById(R.id.button_LeftFront).performClick();
        puncture.findViewById(R.id.button_answerTire).performClick();

        RequestConfirmationActivity confirmation = AppTestSupport.next(puncture);
        AppTestSupport.idle();
        View shown = confirmation.getWindow().getDecorView();
        assertEquals("山田太郎", text(shown, R.id.person_name));
        assertEquals("プリウス", text(shown, R.id.car_info));
        assertEquals("品川 500 あ 12-34", text(shown, R.id.car_unique_id));
        ViewGroup answers = confirmation.findViewById(R.id.trouble_info_area);
        // The answers at rows 1, 3, 5 and 7 follow the order the screens were answered: single,
        // multi, key, then the left-front tire.
        assertEquals(8, answers.getChildCount());
        assertEquals("救援が必要な状況を選んでください", text(answers.getChildAt(0), R.id.question));
        assertEquals("車が動かせない", text(answers.getChildAt(1), R.id.answer));
        assertEquals("エンジンがかからない", text(answers.getChildAt(3), R.id.answer));
        assertEquals("車内にある", text(answers.getChildAt(5), R.id.answer));
        assertEquals("左前", text(answers.getChildAt(7), R.id.answer));
        // The confirmation map pin sits at the simulated fix and uses map_ic_01.
        MarkerOptions pin = AppTestSupport.mapOf((MapFragment) confirmation.getFragmentManager().findFragmentByTag("MAP_FRAGMENT")).getMarkers().get(0);
        assertEquals(35.6, pin.getPosition().latitude, 1e-9);
        assertEquals(R.drawable.map_ic_01, pin.getIcon().resourceId);

        press(confirmation, R.string.button_request);
        // Sending the request is asynchronous, so the test polls until the completion screen has
        // been started before reading it.
        AppTestSupport.waitFor(() -> AppTestSupport.started(confirmation, RequestCompletionActivity.class));
        RequestCompletionActivity completion = AppTestSupport.next(confirmation);
        String requestId = text(completion.getWindow().getDecorView(), R.id.label_id_text);
        // The request id must be "RQ" followed by exactly eight digits, for example RQ12345678.
        assertTrue(requestId, requestId.matches("RQ\\d{8}"));

        press(completion, R.string.button_main_menu);
        MainMenuActivity back = AppTestSupport.next(completion);
        ViewGroup requests = back.findViewById(R.id.request_add_area);
        // The new id is checked at the top of the list both before and after the menu's own
        // reload, so that reload must keep it first.
        assertEquals(requestId, text(requests.getChildAt(0), R.id.id));
        AppTestSupport.waitForMainMenu(back);
        assertEquals(requestId, text(requests.getChildAt(0), R.id.id));
    }

    @Test
    public void skippedLocationAndCancelFromQuestionReturnToMainMenu() throws Exception {
        TroubleLocationActivity location = openLocation();
        // Skipping leaves the latitude of the answered pair null.
        location.findViewById(R.id.btn_skip).performClick();
        assertNull(app().getTroubleManager().getAnsweredMap().first);

        TroubleUserInfoActivity userInfo = AppTestSupport.next(location);
        press(userInfo, R.string.button_next);
        Activity single = AppTestSupport.next(userInfo);
        shadowOf(single).clickMenuItem(R.id.menu_cancel);
        AppTestSupport.clickDialogButton(single, "cancel", DialogInterface.BUTTON_POSITIVE);

        // Confirming the cancel dialog goes back to the main menu with FLAG_ACTIVITY_CLEAR_TOP,
        // which removes the flow's screens above it.
        Intent toMenu = shadowOf(single).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), toMenu.getComponent().getClassName());
        assertTrue((toMenu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void answerScreensOpenedWithoutPendingQuestionShowNoAnswers() {
        // These screens are built directly, with no pending question in the trouble manager, so
        // they show no answer choices and keep their answer buttons disabled.
        TroublePunctureActivity puncture = Robolectric.buildActivity(TroublePunctureActivity.class).setup().get();
        assertEquals(View.GONE, puncture.findViewById(R.id.button_LeftFront).getVisibility());
        assertFalse(puncture.findViewById(R.id.button_answerTire).isEnabled());
        TroubleMultiSelectionActivity multi = Robolectric.buildActivity(TroubleMultiSelectionActivity.class).setup().get();
        assertFalse(multi.findViewById(R.id.button_answerMulti).isEnabled());
    }

    @Test
    public void resumeWhileLocationPromptIsOpenLeavesThePromptToAnswer() throws Exception {
        TroubleLocationActivity location = openLocation();
        location.findViewById(R.id.btn_skip).performClick();
        // A question is pushed and answered directly in the trouble manager, so the confirmation
        // screen can be built without walking the question screens.
        app().getTroubleManager().pushTroubleQuestionInfo(null);
        app().getTroubleManager().answer(Arrays.asList(102L));
        // Permissions are denied only after the flow has started, so the confirmation screen opens
        // without location access and shows its prompt.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppTestSupport.resumeWithPromptOpen(Robolectric.buildActivity(RequestConfirmationActivity.class).setup());
    }

    @Test
    public void requestDoneWhilePausedOpensCompletionOnResume() throws Exception {
        TroubleLocationActivity location = openLocation();
        location.findViewById(R.id.btn_skip).performClick();
        shadowOf(location).getNextStartedActivity();
        app().getTroubleManager().pushTroubleQuestionInfo(null);
        app().getTroubleManager().answer(Arrays.asList(102L));
        ActivityController<RequestConfirmationActivity> controller = Robolectric.buildActivity(RequestConfirmationActivity.class).setup();
        RequestConfirmationActivity confirmation = controller.get();

        // The request is sent and the screen is paused straight away. Removal of the "progress"
        // fragment marks the request as finished, but completion must not start while the screen
        // is paused.
        AppTestSupport.withText(confirmation.getWindow().getDecorView(), R.string.button_request).performClick();
        controller.pause();
        AppTestSupport.waitFor(() -> confirmation.getFragmentManager().findFragmentByTag("progress") == null);
        assertFalse(AppTestSupport.started(confirmation, RequestCompletionActivity.class));

        // Resuming alone has to start the completion screen that was held back during the pause.
        controller.resume();
        assertTrue(AppTestSupport.started(confirmation, RequestCompletionActivity.class));
    }
}
