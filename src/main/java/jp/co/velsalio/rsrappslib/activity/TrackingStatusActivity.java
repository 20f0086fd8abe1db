/*
 * Shows where the rescue team is for one rescue request. On each resume the screen checks location
 * permissions with Dexter; once they are granted it sets up the map and asks the request manager
 * for tracking info for the request ID taken from the launching intent or saved state. A
 * successful result draws the user and the driver as markers and fits the camera around them, and
 * a failure opens an error dialog. A result that arrives before the map callback is kept in
 * pendingTrackingInfo, and that callback draws it. Dialog answers come back through
 * onMessageResult, which picks a retry, leaving the screen or opening location settings by error
 * code. The listener is paused in onPause and resumed in onResume, and its callbacks check
 * isPause, so nothing is drawn or shown while the screen is paused.
 */
package jp.co.velsalio.rsrappslib.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.Arrays;
import java.util.List;

import jp.co.velsalio.rsrapps.logic.json.impl.TrackingInfoOutDto;
import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.common.AppsAnalyticsUtils;
import jp.co.velsalio.rsrappslib.common.AppsMapUtils;
import jp.co.velsalio.rsrappslib.context.RsrApplication;
import jp.co.velsalio.rsrappslib.dialog.ProgressDialogFragmentWithoutBackground;
import jp.co.velsalio.rsrappslib.dialog.RsrMessageDialogFragment;
import jp.co.velsalio.rsrappslib.manager.request.TrackingInfoResultListener;

/**
 * 救援状況表示画面のアクティビティです
 */
public class TrackingStatusActivity extends RsrActivity
    implements RsrMessageDialogFragment.Callbacks {

    /** GoogleMapのインスタンス */
    private GoogleMap map;

    /** マーカー描画範囲の調整用ピクセル */
    private int mapPadding;

    /** 救援依頼ID */
    private String requestId;

    /** 現在地の緯度経度 */
    private LatLng userLocation;

    /** A result that arrived before the map, drawn once the map is ready */
    private TrackingInfoOutDto pendingTrackingInfo;

    /**
     * 救援隊追跡情報取得結果のリスナイベントを受け取るオブジェクト
     */
    private final TrackingInfoResultListener trackingInfoListener
        = new TrackingInfoResultListener() {

        @Override
        public void onFail(String errorCode) {
            // The reset runs before the pause check, so it happens even when the failure arrives
            // while paused and no dialog is shown.
            RsrApplication.getInstance().getRequestManager().resetTrackingInfo();

            // A failure while paused is dropped. onResume resets again and reruns the permission
            // check, which starts a fresh request once permissions are granted.
            if (isPause()) {
                return;
            }

            dismissProgressDialog();
            // showErrorDialog picks the dialog style by code. E008, for example, gets retry and
            // close buttons, and onMessageResult handles its retry.
            showErrorDialog(errorCode, "dialog");
        }

        @Override
        public void onSuccess(TrackingInfoOutDto dto) {
            // A result that arrives while paused is discarded without touching the UI.
            if (isPause()) {
                return;
            }

            // A result whose isGoing is false is never drawn. It shows the close-only E009 dialog,
            // and a positive answer to that dialog finishes the activity.
            if (!dto.isGoing()) {
                dismissProgressDialog();
                showErrorDialog("E009", "dialog");
                return;
            }

            showTrackingInfo(dto);

            // The progress dialog is dismissed after the draw call. If the map is not ready yet,
            // this happens while the result is still waiting in pendingTrackingInfo.
            dismissProgressDialog();
        }

    };

    /**
     * 地図の初期設定を行います
     */
    private void setupMap() {
        // Once a map has been delivered, the calls made on later resumes do nothing. Until then,
        // each call registers another getMapAsync callback.
        if (map != null) {
            return;
        }

        // If no map fragment is found, the getMapAsync call below throws NullPointerException.
        // checkLocationPermissions catches it and finishes the activity.
        MapFragment mapFragment =
            (MapFragment) getFragmentManager().findFragmentById(R.id.map);

        OnMapReadyCallback callback = new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap newMap) {
                // The field is assigned before the null check, so a null map leaves the field null
                // and showTrackingInfo keeps parking results.
                map = newMap;

                if (map == null) {
                    return;
                }

                map.setBuildingsEnabled(false); // 3D ビルの表示を無効化
                map.setIndoorEnabled(false);    // 屋内地図の表示を無効化
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                // setupMap is reached only after Dexter reports all location permissions granted,
                // so enabling the my-location layer here follows that grant.
                map.setMyLocationEnabled(true);

                UiSettings uiSettings = map.getUiSettings();
                uiSettings.setTiltGesturesEnabled(false);
                uiSettings.setRotateGesturesEnabled(false);

                map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                    @Override
                    public boolean onMyLocationButtonClick() {
                        if (!AppsMapUtils.isLocationEnabled(TrackingStatusActivity.this)) {
                            showErrorDialog("CLIENT_E003", "dialog");
                        }
                        // Returning false lets the map run its default move to the user's
                        // location, even after the error dialog has been opened.
                        return false;
                    }
                });

                // A result that came in before the map is drawn now. The field is then cleared so
                // a later map callback does not draw it again.
                if (pendingTrackingInfo != null) {
                    showTrackingInfo(pendingTrackingInfo);
                    pendingTrackingInfo = null;
                }
            }
        };
        mapFragment.getMapAsync(callback);
    }

    /**
     * Dexter の簡単なエラーハンドリングメソッドです
     */
    private void handlePermissionError(DexterError error) {
        // Any other Dexter error runs the whole permission check again. A request still under way
        // reports to its own listener, and asking again at once would only repeat this error.
        if (error != DexterError.REQUEST_ONGOING) {
            checkLocationPermissions();
        }
    }

    /**
     * 救援隊の位置情報を表示します
     *
     * @param trackingInfo 救援状況
     */
    private void showTrackingInfo(TrackingInfoOutDto trackingInfo) {
        // Until the map callback has given a map, the result waits for it (see setupMap).
        if (map == null) {
            pendingTrackingInfo = trackingInfo;
            return;
        }

        // Clearing first removes the markers of an earlier refresh, so each drawn result leaves
        // exactly two markers, the user and the driver.
        map.clear();

        // 現在地の表示
        addMarker(userLocation, R.drawable.map_ic_01);

        // 救援車の表示
        findViewById(R.id.root).setVisibility(View.VISIBLE);
        setTextById(R.id.tracked_date, trackingInfo.getTrackedDate());
        LatLng driverLoc
            = new LatLng(trackingInfo.getLatitude(), trackingInfo.getLongitude());
        addMarker(driverLoc, R.drawable.map_ic_02);

        // 現在地・救援隊・補助点が収まるようにカメラを調整する
        // The bounds also include the driver's position mirrored through the user (see
        // buildCameraUpdate), so the user stays at the centre.
        CameraUpdate update = buildCameraUpdate(userLocation, driverLoc);
        // moveCamera jumps straight to the new bounds with no animation.
        map.moveCamera(update);
    }

    /**
     * マップに指定したアイコンを表示します
     *
     * @param target 対象位置
     * @param icon アイコンID
     */
    private void addMarker(LatLng target, int icon) {
        MarkerOptions options = new MarkerOptions();
        options.position(target).draggable(false).title(null);
        options.icon(BitmapDescriptorFactory.fromResource(icon));
        // map must be non-null here; the only caller, showTrackingInfo, returns early while it is
        // null.
        map.addMarker(options);
    }

    /**
     * 地図カメラを生成します。
     *
     * @param a 位置A
     * @param b 位置B
     *
     * @return カメラ更新情報
     */
    private CameraUpdate buildCameraUpdate(LatLng a, LatLng b) {
        // b-a
        LatLng sub = subtractLatLng(a, b);

        // a-(b-a)
        sub = subtractLatLng(sub, a);

        // Worked example: with a=(35.0,139.0) and b=(35.2,139.3), sub is first (0.2,0.3) and then
        // (34.8,138.7). The bounds run from 34.8 to 35.2 and from 138.7 to 139.3, and their centre
        // is a.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(a).include(b).include(sub); // 表示したい領域を含める

        // mapPadding is in pixels and is kept clear on every side of the bounds.
        return CameraUpdateFactory.newLatLngBounds(builder.build(), mapPadding);
    }

    /**
     * 緯度経度の引き算 (y - x) を行います
     */
    private LatLng subtractLatLng(LatLng x, LatLng y) {
        // The LatLng constructor clamps latitude to -90..90 and wraps longitude into -180..180, so
        // the result is a plain difference only while it stays inside those ranges.
        double lat = y.latitude - x.latitude;
        double lng = y.longitude - x.longitude;

        return new LatLng(lat, lng);
    }

    // ------------------------------
    // ここから Activity の基本メソッド
    // ------------------------------

    /**
     * 救援隊の現在位置取得処理を呼び出します
     */
    private void requestTrackingInfo() {
        // Both listener branches dismiss the progress dialog unless the screen is paused when the
        // result arrives.
        showProgressDialog();

        // The listener passed here is this activity's field, so its pause and resume calls control
        // whether the result is acted on.
        RsrApplication.getInstance().getRequestManager().requestTrackingInfo(trackingInfoListener, requestId);
    }

    @Override
    protected void showErrorDialog(String errorCode, String tag) {
        // These four codes are the same ones that onMessageResult answers with returnToTopActivity
        // on a positive button.
        String cancelableError[] = {"E001", "E002", "E003", "CLIENT_E001",
        };

        if (Arrays.asList(cancelableError).contains(errorCode)) {
            showTitledMessageDialog(errorCode, tag,
                R.string.dialog_title_phone_id_err,
                R.string.dialog_message_phone_id_err,
                R.string.button_close);
        } else if ("E008".equals(errorCode)) {
            // The retry button is the positive answer, and onMessageResult turns it into a new
            // tracking request.
            showTwoButtonDialog(errorCode, tag, R.string.dialog_title_get_tracking_info_err,
                R.string.dialog_message_get_tracking_info_err,
                R.string.button_retry, R.string.button_close);
        } else if ("E009".equals(errorCode)) {
            showUntitledMessageDialog(errorCode, tag,
                R.string.dialog_message_not_going_err,
                R.string.button_close);
        } else {
            // Any code not listed here uses the base class dialog.
            super.showErrorDialog(errorCode, tag);
        }
    }

    protected synchronized void showProgressDialogWithoutBackground() {
        // The tag check keeps a second "progress" dialog from stacking on the first, and
        // synchronized serialises concurrent callers.
        if (isDialogShowing("progress")) {
            return;
        }

        ProgressDialogFragmentWithoutBackground progress =
            new ProgressDialogFragmentWithoutBackground();
        progress.setCancelable(false);
        progress.showDialog(getFragmentManager(), "progress");
        // Running the pending transactions adds the fragment now rather than on a later pass, so a
        // check made right after this call can already see it.
        getFragmentManager().executePendingTransactions();
    }

    @Override
    public void onMessageResult(String tag, Bundle bundle, int which, boolean cancel) {
        // Only dialogs tagged "dialog" that return a bundle are handled; every other answer is
        // ignored.
        if (bundle == null) {
            return;
        } else if (!"dialog".equals(tag)) {
            return;
        }

        String errorCode = bundle.getString("KEY_DIALOG_ERROR_CODE");

        if ("CLIENT_E002".equals(errorCode)
               && which == DialogInterface.BUTTON_NEGATIVE) {
            // root becomes visible only when a tracking result is drawn, so the close button
            // leaves the screen only if nothing has been shown yet.
            if (findViewById(R.id.root).getVisibility() != View.VISIBLE) {
                ViewGroup mapArea = findViewById(R.id.map_area);

                mapArea.removeAllViews();
                finish();
            }

            return;
        }

        // Every branch below acts only on the positive button.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }

        if ("E001".equals(errorCode)
            || "E002".equals(errorCode)
            || "E003".equals(errorCode)
            || "CLIENT_E001".equals(errorCode))
        {
            returnToTopActivity();
        } else if ("E004".equals(errorCode) || "E005".equals(errorCode)) {
            // CLEAR_TOP returns to an existing top activity in the task and removes the screens
            // above it, then this activity finishes as well.
            Intent intent
                = new Intent(this, RsrApplication.getInstance().getTopActivityClass());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else if ("E008".equals(errorCode)
            || "CLIENT_E002".equals(errorCode))
        {
            // Retrying shows the progress dialog again and sends a new request with the same
            // request ID.
            requestTrackingInfo();
        } else if ("E009".equals(errorCode)) {
            finish();
        } else if ("CLIENT_E003".equals(errorCode)) {
            try {
                Intent intent = new Intent(
                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When no activity can open the location settings, a CLIENT_E004 dialog is shown,
                // and it goes to the base class dialog.
                showErrorDialog("CLIENT_E004", "dialog");
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tracking_status);

        Intent intent = getIntent();
        if (intent != null) {
            // These extras may later be overwritten by onRestoreInstanceState when the activity is
            // recreated.
            requestId = intent.getStringExtra("KEY_REQUEST_ID");
            userLocation = intent.getParcelableExtra("KEY_USER_LOCATION");
        }

        // マーカー周囲の余白 (65dp) をピクセルに換算する
        float density = getResources().getDisplayMetrics().density;
        // The cast truncates. Density 2.0 gives 130 px, 3.0 gives 195 px, and 1.5 gives 97.5,
        // which becomes 97 px.
        mapPadding = (int) (65.0f * density);

        // The dialog is shown at creation, before onResume runs the permission check and the first
        // request.
        showProgressDialogWithoutBackground();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.tracking_info, menu);

        // getActionBar returns null when the theme has no action bar, so the up arrow is set only
        // when one exists.
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The refresh item logs an analytics event and then starts a new request. Every item,
        // including this one, still goes to the base class.
        if (item.getItemId() == R.id.menu_refresh) {
            AppsAnalyticsUtils.trackEvent(this, "TrackingStatusActivity",
                    "pushRefreshButton", "");
            requestTrackingInfo();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Pausing before super means any result that arrives from here on is dropped by the
        // isPause checks.
        trackingInfoListener.pause();

        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this method only with a saved bundle, and these keys match the ones
        // written in onSaveInstanceState.
        requestId = savedInstanceState.getString("KEY_REQUEST_ID");
        userLocation = savedInstanceState.getParcelable("KEY_USER_LOCATION");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is resumed before the reset and the permission check below, which can start
        // a new request that reports to it.
        trackingInfoListener.resume();

        RsrApplication.getInstance().getRequestManager().resetTrackingInfo();
        // Any error dialog still open from before the pause is closed, because a fresh request is
        // about to run.
        dismissDialogByTag("dialog");

        // Every resume runs the full permission check, and a full grant leads to setupMap and a
        // new tracking request.
        checkLocationPermissions();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The request ID and the user location are kept so the screen can rebuild its request and
        // markers after recreation.
        outState.putString("KEY_REQUEST_ID", requestId);
        outState.putParcelable("KEY_USER_LOCATION", userLocation);
    }

    /**
     * Both fine and coarse location are requested, and the map and the request start only when all
     * of them are granted.
     */
    public void checkLocationPermissions() {
        // パーミッションを確認して付与されていなければ、パーミッション取得画面を表示する
        Dexter.withContext(TrackingStatusActivity.this)
                .withPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION) // 複数可
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {  // 権限全て許可後
                            try {
                                // Any NullPointerException from setupMap ends the screen; the
                                // return skips the tracking request.
                                setupMap();
                            } catch (NullPointerException e)
                            {
                                // 処理終了
                                finish();
                                return;
                            }
                            requestTrackingInfo();
                        }
                        // This check is separate from the grant check. A partial grant with
                        // nothing permanently denied does nothing until the next resume runs this
                        // check again.
                        if (report.isAnyPermissionPermanentlyDenied()) {    // 権限未許可後
                            finish();       // 処理終了
                        }
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        // The request continues at once without showing a rationale, so the system
                        // permission prompt appears again.
                        token.continuePermissionRequest();
                    }
                })
                .withErrorListener(error -> handlePermissionError(error)) // エラーマネージャ登録
                .onSameThread()
                .check();
    }
}
