/*
 * Asks where the trouble happened. On creation it resets the static flags, shows a progress bar,
 * asks for fine location permission if it is missing, and loads all trouble question info. When
 * loading succeeds while the screen is not paused, it shows the map if permission is held and
 * enables the buttons. Next takes the position the map fragment selected, and skip records no
 * location; both open TroubleUserInfoActivity and set showAbortDialog, so a later back press here
 * asks for confirmation instead. Dialog answers arrive in onMessageResult, which also refreshes
 * the map and the buttons. Both flags are static, so all instances share them, and they are
 * written to the saved state.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.common.AppsAnalyticsUtils;
import jp.co.velsalio.rsrappslib.common.AppsMapUtils;
import jp.co.velsalio.rsrappslib.context.RsrApplication;
import jp.co.velsalio.rsrappslib.dialog.RsrMessageDialogFragment;
import jp.co.velsalio.rsrappslib.manager.trouble.RsTroubleQuestionInfoResultListener;
import jp.co.velsalio.rsrappslib.map.TroubleLocationMapFragment;

/**
 * トラブル発生場所の入力画面を制御します。
 */
public class TroubleLocationActivity extends RsrActivity
    implements GoogleMap.OnMyLocationButtonClickListener,
        RsrMessageDialogFragment.Callbacks {

    /** 質問情報を取得済みか */
    private static boolean questionInfoLoaded;

    /** 戻るボタンでダイアログを表示するか */
    private static boolean showAbortDialog;

    /** 位置情報の権限要求中かどうか */
    private boolean permissionPending = false;

    /**
     * トラブル質問情報取得結果のイベントを受け取るオブジェクト
     */
    private final RsTroubleQuestionInfoResultListener questionInfoListener =
            new RsTroubleQuestionInfoResultListener()
    {

        @Override
        public void onFail(String errorCode) {

            // A failure while paused leaves questionInfoLoaded unchanged and opens no dialog.
            // onResume later shows whatever error getErrorFromGetTroubleQuestionInfo still
            // returns.
            if (TroubleLocationActivity.this.questionInfoListener.isPause()) {
                return;
            }

            questionInfoLoaded = false;

            showErrorDialog(errorCode, "dialog");
        }

        @Override
        public void onSuccess() {
            // The flag is set even while paused, so onResume draws the map and the buttons when
            // the screen comes back.
            questionInfoLoaded = true;

            if (!TroubleLocationActivity.this.questionInfoListener.isPause()) {
                showMap();
                updateButtons();
                // 保持しているエラーを読み捨てる
                RsrApplication.getInstance().getTroubleManager().getErrorFromGetTroubleQuestionInfo();
            }

        }
    };

    /**
     * 質問情報を取得します。
     */
    private void loadQuestionInfo() {
        // The result comes back on questionInfoListener. This runs once on creation and again when
        // the CLIENT_E002 dialog is answered with retry.
        RsrApplication.getInstance().getTroubleManager()
            .getAllTroubleQuestionInfo(questionInfoListener);
    }

    /**
     * 進むボタンの Enable/Disable を切り替えます。
     *
     * @param enabled ボタンの状態
     */
    private void setNextButtonEnabled(boolean enabled) {
        // Enabled and clickable are switched together with the label colour and the arrow icon, so
        // the button looks and acts the same.
        ImageView image = findViewById(R.id.setting_arrow);
        if (enabled) {
            findViewById(R.id.btn_next).setEnabled(true);
            findViewById(R.id.btn_next).setClickable(true);
            ((TextView) findViewById(R.id.setting_text)).setTextColor(
                    getResources().getColor(R.color.text_emergency));
            image.setImageResource(R.drawable.arrow_r);
        } else {
            findViewById(R.id.btn_next).setEnabled(false);
            findViewById(R.id.btn_next).setClickable(false);
            ((TextView) findViewById(R.id.setting_text)).setTextColor(
                    getResources().getColor(R.color.text_hint));
            image.setImageResource(R.drawable.arrow_r_off);
        }
    }

    /**
     * スキップボタンの Enable/Disable を切り替えます。
     *
     * @param enabled ボタンの状態
     */
    private void setSkipButtonEnabled(boolean enabled) {
        ImageView image = findViewById(R.id.skip_arrow);
        if (enabled) {
            findViewById(R.id.btn_skip).setEnabled(true);
            findViewById(R.id.btn_skip).setClickable(true);
            ((TextView) findViewById(R.id.skip_text)).setTextColor(
                    getResources().getColor(R.color.text_main));
            image.setImageResource(R.drawable.arrow_r);
        } else {
            findViewById(R.id.btn_skip).setEnabled(false);
            findViewById(R.id.btn_skip).setClickable(false);
            ((TextView) findViewById(R.id.skip_text)).setTextColor(
                    getResources().getColor(R.color.text_hint));
            image.setImageResource(R.drawable.arrow_r_off);
        }
    }

    /**
     * ボタンを更新します。
     */
    private void updateButtons() {
        // Next needs the question info and the location permission, while skip needs only the
        // question info. Loaded with permission enables both, loaded without permission enables
        // skip only, and not loaded enables neither.
        if (questionInfoLoaded) {
            if (!AppsMapUtils.hasLocationPermission(this)) {
                setNextButtonEnabled(false);
            } else {
                setNextButtonEnabled(true);
            }
            setSkipButtonEnabled(true);
        } else {
            setSkipButtonEnabled(false);
            setNextButtonEnabled(false);
        }
    }

    /**
     * プログレスを表示し、地図を非表示にします。
     */
    private void showProgress() {
        // INVISIBLE hides the map but keeps its place in the layout until showMap reveals it.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        getFragmentManager().findFragmentById(R.id.map)
                .getView().setVisibility(View.INVISIBLE);
    }

    private void requestLocationPermission() {
        // onRequestPermissionsResult matches its answer by this same request code, 123.
        ActivityCompat.requestPermissions(TroubleLocationActivity.this,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 123);
    }

    private void checkLocationState() {

        // Permission is checked first, so without it only CLIENT_E006 shows. A positive answer to
        // that dialog skips the location step.
        if (!AppsMapUtils.hasLocationPermission(this)) {
            showErrorDialog("CLIENT_E006", "dialog");
        }
        else if (!AppsMapUtils.isLocationEnabled(this)) {
            showErrorDialog("CLIENT_E003", "dialog");
        }
    }

    private RsrMessageDialogFragment.Builder buildAbortDialog() {
        RsrMessageDialogFragment.Builder builder =
                new RsrMessageDialogFragment.Builder();
        builder.setTitleId(R.string.dialog_title_026);
        builder.setMessageId(R.string.dialog_message_026);
        builder.setPositiveTextId(R.string.button_yes);
        builder.setNegativeTextId(R.string.button_no);
        // The dialog cannot be cancelled, so it closes only through yes or no. Yes answers with
        // the map fragment's default position.
        builder.setCancelable(false);
        return builder;
    }


    private void disableButtons() {
        setSkipButtonEnabled(false);
        setNextButtonEnabled(false);
    }

    private void showMap() {

        // The progress bar is hidden in both branches, but without permission the map stays
        // invisible.
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        if (!AppsMapUtils.hasLocationPermission(this)) {
            getFragmentManager().findFragmentById(R.id.map)
                    .getView().setVisibility(View.INVISIBLE);
        }
        else {
            getFragmentManager().findFragmentById(R.id.map)
                    .getView().setVisibility(View.VISIBLE);
            ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if(googleMap != null) {
                        googleMap.setMyLocationEnabled(true);
                        googleMap.setOnMyLocationButtonClickListener(TroubleLocationActivity.this);
                    }
                }
            });
        }
    }

    // ------------------------------
    // ここから Activity の基本メソッド
    // ------------------------------

    @Override
    public void onMessageResult(String tag, Bundle bundle, int which, boolean cancel) {

        // errorCode stays null when the dialog returns no bundle, so only the tag-based branch
        // below can match.
        String errorCode = null;
        if (bundle != null) {
            errorCode = bundle.getString("KEY_DIALOG_ERROR_CODE");
        }

        // The map and the buttons are refreshed on every dialog answer, whichever button was
        // pressed.
        showMap();
        updateButtons();

        // Retry reloads the question info. The other button goes back to the top activity with
        // CLEAR_TOP and finishes this screen.
        if ("CLIENT_E002".equals(errorCode))
        {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                loadQuestionInfo();
            }
            else if (which == DialogInterface.BUTTON_NEGATIVE) {
                Intent intent = new Intent(RsrApplication.getInstance(),
                        RsrApplication.getInstance().getTopActivityClass());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }

        // Every step below acts only on the positive button.
        if (which != DialogInterface.BUTTON_POSITIVE) {
            return;
        }

        // For the confirm dialog, yes records the fragment's default position, or a skip when
        // there is none, and then moves on to the user info screen.
        if ("tag_dialog_trouble_location_id".equals(tag)) {
            TroubleLocationMapFragment f = (TroubleLocationMapFragment)
                    getFragmentManager().findFragmentById(R.id.map);
            LatLng pos = f.getDefaultLatLng();
            if (pos != null) {
                RsrApplication.getInstance().getTroubleManager().answerMap(pos.latitude, pos.longitude);
            } else {
                RsrApplication.getInstance().getTroubleManager().skipMapAnswer();
            }

            startActivity(new Intent(getApplication(), TroubleUserInfoActivity.class));

            showAbortDialog = true;
        }

        // These three codes restart the flow from the launch activity and close this screen.
        if ("CLIENT_E001".equals(errorCode) || "E001".equals(errorCode) || "E006".equals(errorCode)) {
            startActivity(new Intent(RsrApplication.getInstance(), RsrApplication.getInstance().getLaunchActivityClass()));
            finish();
        } else if ("CLIENT_E006".equals(errorCode)) {
            // A null view is passed because onSkipBtnClick does not use its argument.
            onSkipBtnClick(null);
        } else if ("E002".equals(errorCode)) {
            returnToTopActivity();
        } else if ("CLIENT_E003".equals(errorCode)) {
            try {
                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // When no activity can open the location settings, a CLIENT_E004 dialog is shown
                // instead.
                showErrorDialog("CLIENT_E004", "dialog");
            }

        }
    }

    @Override
    public void onBackPressed() {
        // Once the user has moved past this screen, a back press here shows the confirm dialog
        // instead of leaving.
        if (showAbortDialog) {
            buildAbortDialog().build().showDialog(getFragmentManager(), "tag_dialog_trouble_location_id");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trouble_location);

        // The static flags are reset on every creation, and onRestoreInstanceState then sets them
        // from the saved state after recreation.
        questionInfoLoaded = false;
        showAbortDialog = false;

        showProgress();
        disableButtons();

        if (!AppsMapUtils.hasLocationPermission(this)) {
            // While the system prompt is open, this keeps onResume from opening a location dialog.
            // onRequestPermissionsResult clears it again.
            permissionPending = true;

            requestLocationPermission();
        }

        // Question info is loaded whether or not permission is held; updateButtons decides later
        // which buttons to enable.
        loadQuestionInfo();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_cancelable, menu);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        return true;
    }

    @Override
    public boolean onMyLocationButtonClick() {
        // The check may open a permission or location-services dialog, but the default map
        // behaviour still runs.
        checkLocationState();

        // デフォルトのふわふわ処理に任せる。
        return false;
    }

    public void onNextBtnClick(View view) {
        AppsAnalyticsUtils.trackEvent(this, "TroubleLocationActivity",
                "pushCurrontLocationButton", "");

        TroubleLocationMapFragment f = (TroubleLocationMapFragment)
                getFragmentManager().findFragmentById(R.id.map);

        // The fragment reports the selection through this callback. A null position opens the
        // confirm dialog, and yes on that dialog falls back to the default position or a skip.
        f.requestSelectedLocation(new TroubleLocationMapFragment.LocationSelectListener() {
            @Override
            public void onLocationSelected(LatLng position) {
                if (position != null) {
                    RsrApplication.getInstance().getTroubleManager().answerMap(position.latitude, position.longitude);

                    startActivity(new Intent(getApplication(), TroubleUserInfoActivity.class));

                    showAbortDialog = true;
                }
                else {
                    buildAbortDialog().build().showDialog(getFragmentManager(),
                            "tag_dialog_trouble_location_id");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // super runs first here, and any results that arrive after the pause are handled as the
        // listener's isPause checks decide.
        questionInfoListener.pause();
    }

    // パーミッションのリクエストに対する応答。
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 123) {
            // 最新の許可状況を確認する。
            checkLocationState();

            // 許可要求失敗でもチェック済みのため時間差で再チェックさせない。
            permissionPending = false;

            // 位置更新を再開する。
            TroubleLocationMapFragment f = (TroubleLocationMapFragment)
                    getFragmentManager().findFragmentById(R.id.map);
            if (f != null) {
                // Location updates restart only when the map fragment exists.
                f.startLocationUpdates();
            }
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // A missing key reads as false, which is the same as a fresh start.
            questionInfoLoaded = savedInstanceState
                    .getBoolean("QUESTION_INFO", false);
            showAbortDialog = savedInstanceState.getBoolean("SHOW_ABORT_DIALOG", false);
        } else {
            questionInfoLoaded = false;
            showAbortDialog = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 質問情報取得時のエラーがあれば表示する
        String errorCode
            = RsrApplication.getInstance().getTroubleManager().getErrorFromGetTroubleQuestionInfo();
        // An error left over from a failed load, including one that arrived while paused, is shown
        // each time the screen resumes.
        if (errorCode != null) {
            showErrorDialog(errorCode, "dialog");
        }

        // Coming back after loading, for example from the next screen, redraws the map and the
        // buttons, because the permission may have changed meanwhile.
        if (questionInfoLoaded) {
            showMap();
            updateButtons();
        }

        // 位置情報が許可されていて、GPSが無効、みたいなときのダイアログ表示は
        // ここで行う。
        if (!permissionPending) {
            // Without a pending permission request, every resume rechecks permission and location
            // services and shows a dialog if either is missing.
            checkLocationState();
        }

        // The listener is resumed last, after the screen has drawn whatever state it already has.
        questionInfoListener.resume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The static flags are written per instance so a recreated activity can restore them.
        outState.putBoolean("QUESTION_INFO", questionInfoLoaded);
        outState.putBoolean("SHOW_ABORT_DIALOG", showAbortDialog);
    }

    public void onSkipBtnClick(View view) {
        AppsAnalyticsUtils.trackEvent(this, "TroubleLocationActivity",
                "pushSkipButton", "");

        // The location question is recorded as skipped before moving on to the user info screen.
        RsrApplication.getInstance().getTroubleManager().skipMapAnswer();

        startActivity(new Intent(getApplication(), TroubleUserInfoActivity.class));

        // From now on, a back press on this screen shows the confirm dialog.
        showAbortDialog = true;
    }

}
