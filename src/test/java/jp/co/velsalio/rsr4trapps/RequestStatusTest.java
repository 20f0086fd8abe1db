/*
 * Robolectric tests of the request-status and vehicle-tracking screens. A request is sent to the
 * test server, the main menu is refreshed, and the status screen is opened from the request's row.
 * The server's dispatch call then places a vehicle. The same status intent is started again to
 * reload it, and the tracking screen's refresh item picks up later moves. Location permissions are
 * granted where the tracking map needs them; one test leaves them out and another covers a request
 * with no vehicle under way.
 */
package jp.co.velsalio.rsr4trapps;

import static jp.co.velsalio.rsr4trapps.AppTestSupport.app;
import static jp.co.velsalio.rsr4trapps.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import jp.co.velsalio.rsr4trapps.activity.MainMenuActivity;
import jp.co.velsalio.rsr4trapps.activity.RequestStatusActivity;
import jp.co.velsalio.rsrappslib.activity.TrackingStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestStatusTest {

    /**
     * Starts the screen and waits until contact_date has text, which marks the status as loaded
     * and shown. Because the intent is not consumed, it can be started again after the server's
     * state changes.
     */
    private static RequestStatusActivity openStatus(Intent intent) {
        RequestStatusActivity status = (RequestStatusActivity) AppTestSupport.start(intent);
        AppTestSupport.waitFor(() -> text(status.getWindow().getDecorView(), R.id.contact_date).length() > 0);
        return status;
    }

    /**
     * Exactly two markers are expected, with the camera centred on the user's latitude of 35.0
     * from the intent. The marker at index 1 is treated as the vehicle.
     */
    private static MarkerOptions vehicle(TrackingStatusActivity tracking) {
        GoogleMap map = AppTestSupport.mapOf((MapFragment) tracking.getFragmentManager().findFragmentById(R.id.map));
        assertEquals(2, map.getMarkers().size());
        assertEquals(35.0, map.getCameraPosition().target.latitude, 1e-9);
        return map.getMarkers().get(1);
    }

    @Test
    public void statusShowsRequestAndTrackingFollowsTheDispatchedVehicle() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainMenuActivity menu = AppTestSupport.openMainMenu();
        String requestId = AppTestSupport.sendRequest("101", "201", "202", "301", "401");
        shadowOf(menu).clickMenuItem(R.id.menu_refresh);
        AppTestSupport.waitForMainMenu(menu);
        ((ViewGroup) menu.findViewById(R.id.request_add_area)).getChildAt(0).findViewById(R.id.button).performClick();
        Intent toStatus = shadowOf(menu).getNextStartedActivity();

        RequestStatusActivity status = openStatus(toStatus);
        View shown = status.getWindow().getDecorView();
        assertEquals("山田太郎", text(shown, R.id.person_name));
        assertEquals("自動車(四輪) プリウス", text(shown, R.id.car_info));
        ViewGroup history = status.findViewById(R.id.status_history_area);
        assertEquals(1, history.getChildCount());
        assertTrue(text(history.getChildAt(0), R.id.answer).startsWith("受付済"));
        ViewGroup answers = status.findViewById(R.id.trouble_info_area);
        assertEquals(9, answers.getChildCount());
        assertEquals("・キーが見つからない・閉じ込めた", text(answers.getChildAt(4), R.id.answer));
        // The tracking button stays hidden while the request has one history entry and no vehicle
        // has been dispatched.
        assertEquals(View.GONE, status.findViewById(R.id.btn_tracking).getVisibility());

        // Dispatching a vehicle at 35.01, 139.02 and reopening with the same intent yields a
        // second history entry and makes tracking available.
        AppTestSupport.server().dispatch(requestId, 35.01, 139.02);
        status = openStatus(toStatus);
        assertEquals(2, ((ViewGroup) status.findViewById(R.id.status_history_area)).getChildCount());
        status.findViewById(R.id.btn_tracking).performClick();
        Intent toTracking = shadowOf(status).getNextStartedActivity();
        // The tracking intent carries the user location under KEY_USER_LOCATION, and vehicle()
        // checks the camera against that latitude.
        assertEquals(35.0, ((LatLng) toTracking.getParcelableExtra("KEY_USER_LOCATION")).latitude, 1e-9);

        TrackingStatusActivity tracking = (TrackingStatusActivity) AppTestSupport.start(toTracking);
        AppTestSupport.waitFor(() -> tracking.findViewById(R.id.root).getVisibility() == View.VISIBLE);
        MarkerOptions vehicle = vehicle(tracking);
        assertEquals(35.01, vehicle.getPosition().latitude, 1e-9);
        assertEquals(R.drawable.map_ic_02, vehicle.getIcon().resourceId);

        // Moving the vehicle on the server changes nothing on screen until the refresh item is
        // clicked. The wait then polls until the marker latitude reaches 35.03 exactly.
        AppTestSupport.server().dispatch(requestId, 35.03, 139.04);
        shadowOf(tracking).clickMenuItem(R.id.menu_refresh);
        AppTestSupport.waitFor(() -> vehicle(tracking).getPosition().latitude == 35.03);
        assertEquals(139.04, vehicle(tracking).getPosition().longitude, 1e-9);
    }

    @Test
    public void resumeWhileLocationPromptIsOpenLeavesThePromptToAnswer() throws Exception {
        MainMenuActivity menu = AppTestSupport.openMainMenu();
        // No location permission is granted here. The tracking screen is built straight from an
        // intent with a request id and a user location, and AppTestSupport.resumeWithPromptOpen
        // carries out the checks.
        Intent intent = new Intent(menu, TrackingStatusActivity.class)
                .putExtra("KEY_REQUEST_ID", AppTestSupport.sendRequest("102"))
                .putExtra("KEY_USER_LOCATION", new LatLng(35.0, 139.0));
        AppTestSupport.resumeWithPromptOpen(Robolectric.buildActivity(TrackingStatusActivity.class, intent).setup());
    }

    @Test
    public void trackingWithoutVehicleUnderWayShowsNotGoingDialog() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        MainMenuActivity menu = AppTestSupport.openMainMenu();
        // Request "102" is never dispatched, so tracking shows the "dialog" fragment with the
        // not-going message, and its positive button finishes the screen.
        String requestId = AppTestSupport.sendRequest("102");
        Intent intent = new Intent(menu, TrackingStatusActivity.class)
                .putExtra("KEY_REQUEST_ID", requestId)
                .putExtra("KEY_USER_LOCATION", new LatLng(35.0, 139.0));
        TrackingStatusActivity tracking = (TrackingStatusActivity) AppTestSupport.start(intent);
        AppTestSupport.waitFor(() -> tracking.getFragmentManager().findFragmentByTag("dialog") != null);

        AlertDialog dialog = (AlertDialog) ((DialogFragment) tracking.getFragmentManager().findFragmentByTag("dialog")).getDialog();
        assertEquals(tracking.getString(R.string.dialog_message_not_going_err),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        AppTestSupport.clickDialogButton(tracking, "dialog", DialogInterface.BUTTON_POSITIVE);
        assertTrue(tracking.isFinishing());
    }
}
