/*
 * Shows a map for picking a trouble location and reports the camera centre once the user has moved
 * the map away from the default point. The camera position, the zoom and the two flags mapMoved
 * and locationChanged are static, so they outlive the fragment, and they are also written to and
 * read back from the saved-instance Bundle. onAttach loads the defaults from resources.
 * onActivityCreated seeds the camera and, on a fresh start, requests one location fix. onResume
 * attaches the listeners and moves the camera to the stored position, and onPause captures the
 * camera again. requestSelectedLocation reads these values asynchronously through getMapAsync.
 */
package jp.co.velsalio.rsrappslib.map;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.common.AppsMapUtils;

public class TroubleLocationMapFragment extends MapFragment {

    // デフォルト座標・デフォルトZOOM・位置取得時のズーム率
    private static double defaultLatitude;
    private static double defaultLongitude;
    private static float defaultZoom;
    /**
     * The zoom applied when a location fix arrives, replacing the restored or default zoom.
     */
    private static float locationZoom;
    // 横画面・縦画面の回転・アプリの再開に合わせて使用する値
    public static double cameraLatitude;
    /**
     * restoreCamera moves to this target and zoom. They are overwritten by a location fix, by
     * onPause from the live camera, and by the Bundle in onActivityCreated.
     */
    public static double cameraLongitude;
    private static float cameraZoom;
    // GoogleMap
    private static GoogleMap map;
    /**
     * Marks a user move: a tap, a long press or a counted camera move. requestSelectedLocation
     * returns a point only while this is true.
     */
    private static boolean mapMoved;
    /**
     * Decides whether the next camera move counts toward mapMoved; see attachMapListeners.
     */
    private static boolean locationChanged;
    // より正確な位置情報を提供
    private FusedLocationProviderClient locationClient;
    /**
     * Created only on a fresh start, when there is no saved Bundle; stopLocationUpdates does
     * nothing while it is null.
     */
    private LocationCallback locationCallback;


    // マップを復元する・アプリの再開にも使用
    private void restoreCamera() {
        // Runs when the map is ready, so the target used is whatever the static fields hold at
        // that moment, not at the time of the call.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap newMap) {
                map = newMap;
                if (map == null) {
                    return;
                }
                CameraPosition position = new CameraPosition.Builder()
                        .target(new LatLng(cameraLatitude, cameraLongitude))
                        .zoom(cameraZoom)
                        .build();
                map.moveCamera(CameraUpdateFactory.newCameraPosition(position));
            }
        });
    }

    // マップにイベントリスナーを設定する
    private void attachMapListeners() {
        // The camera listener does not count the first move it sees while locationChanged is
        // false; that move only sets locationChanged, and every later move sets mapMoved. So after
        // a fresh start, where both flags are false, the first camera move is not a user move but
        // a second one is. Taps and long presses set mapMoved directly.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap newMap) {
                map = newMap;
                if (map == null) {
                    return;
                }
                // マップがタップされた時
                map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng point) {
                        mapMoved = true;
                    }
                });
                // マップが長押しされた時
                map.setOnMapLongClickListener(new GoogleMap.OnMapLongClickListener() {
                    @Override
                    public void onMapLongClick(LatLng point) {
                        mapMoved = true;
                    }
                });
                // カメラが移動した時
                map.setOnCameraMoveListener(new GoogleMap.OnCameraMoveListener() {
                    @Override
                    public void onCameraMove() {
                        if (locationChanged) {
                            mapMoved = true;
                        }
                        locationChanged = true;
                    }
                });
            }
        });
    }

    // 位置情報取得をやめる
    private void stopLocationUpdates() {
        // Covers a start restored from a Bundle, which creates neither the client nor the
        // callback.
        if (locationClient == null || locationCallback == null) {
            return;
        }

        locationClient.removeLocationUpdates(locationCallback);
    }

    /**
     * Built from the resource defaults loaded in onAttach.
     */
    public LatLng getDefaultLatLng() {
        return new LatLng(defaultLatitude, defaultLongitude);
    }

    /**
     * Answers through the listener once the map is ready, never synchronously. It gives the camera
     * centre only if the user moved the map and that centre differs from the default point;
     * otherwise it gives null.
     */
    public void requestSelectedLocation(final LocationSelectListener listener) {
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap newMap) {
                map = newMap;
                if (map == null) {
                    listener.onLocationSelected(null);
                }
                // 緯度経度の桁数合わせ
                long lDeLat = (long)(defaultLatitude * 1000000);
                // Coordinates are truncated to whole millionths of a degree before comparing, so
                // tiny differences do not count: 35.6812349 and 35.6812341 both become 35681234
                // and compare equal.
                long lDeLon = (long)(defaultLongitude * 1000000);
                long lCaLat = (long)(map.getCameraPosition().target.latitude * 1000000);
                long lCaLon = (long)(map.getCameraPosition().target.longitude * 1000000);

                // 桁数合わせをした緯度経度でmapMovedとともに比較
                if (mapMoved && (lCaLat != lDeLat || lCaLon != lDeLon)) {
                    listener.onLocationSelected(map.getCameraPosition().target);
                } else {
                    listener.onLocationSelected(null);
                }
            }
        });
    }

    /**
     * Receives the selected point, or null when nothing was picked.
     */
    public interface LocationSelectListener {
        void onLocationSelected(LatLng latLng);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 再開時にbundleから座標・ズーム率を復元、無ければデフォルト座標・デフォルトZOOM
        if (savedInstanceState != null) {
            // A missing key falls back to the resource default. No location request is made on
            // this path, so the restored camera stays as saved.
            cameraLatitude = savedInstanceState.getDouble("KEY_LAT", defaultLatitude);
            cameraLongitude = savedInstanceState.getDouble("KEY_LNG", defaultLongitude);
            cameraZoom = savedInstanceState.getFloat("KEY_ZOOM", defaultZoom);
            mapMoved = savedInstanceState.getBoolean("KEY_MOVE_MAP", false);
            locationChanged = savedInstanceState.getBoolean("KEY_LOCATION_CHANGE", false);
        } else {
            cameraLatitude = defaultLatitude;
            cameraLongitude = defaultLongitude;
            cameraZoom = defaultZoom;

            // locationCallbackを生成
            locationCallback = new LocationCallback() {
                // Each fix in the batch moves the stored camera to that point at locationZoom and
                // calls restoreCamera, so the last fix wins. Updates are then stopped, which makes
                // the request one-shot. Setting locationChanged means the next camera move already
                // counts toward mapMoved.
                @Override
                public void onLocationResult(LocationResult result) {
                    for(Location location : result.getLocations()){
                        // 座標をstaticで保持、アプリの再開時に使用
                        cameraLatitude = location.getLatitude();
                        cameraLongitude = location.getLongitude();
                        cameraZoom = locationZoom;
                        locationChanged = true;
                        restoreCamera();
                    }
                    stopLocationUpdates();
                }
            };

            // 位置情報取得の設定
            locationClient = LocationServices.getFusedLocationProviderClient(getActivity());
            // Without permission no request is sent. startLocationUpdates is public and checks the
            // permission itself, so it can be called later.
            if (AppsMapUtils.hasLocationPermission(getActivity())) {
                startLocationUpdates();
            }
            // Fresh start: the map counts as unmoved, and the first camera move is not counted.
            mapMoved = false;
            locationChanged = false;
        }

        // Zoom buttons are enabled on every activity creation, whether the start is fresh or
        // restored.
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap newMap) {
                UiSettings uiSettings = newMap.getUiSettings();
                uiSettings.setZoomControlsEnabled(true);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // デフォルト座標・ズーム率の設定
        defaultLatitude = Double.valueOf(getString(R.string.default_latitude));
        defaultLongitude = Double.valueOf(getString(R.string.default_longitude));
        defaultZoom = Float.valueOf(getString(R.string.default_zoom));
        locationZoom  = Float.valueOf(getString(R.string.get_location_zoom));
    }

    @Override
    public void onPause() {
        stopLocationUpdates();
        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap newMap) {
                map = newMap;
                if (map == null) {
                    return;
                }
                // 座標・ズームをstaticで保持、アプリの再開時や横画面・縦画面の回転に使用
                cameraLatitude = map.getCameraPosition().target.latitude;
                cameraLongitude = map.getCameraPosition().target.longitude;
                cameraZoom = map.getCameraPosition().zoom;

            }
        });

        // Copies mapMoved into locationChanged. After resume, an unmoved map again ignores its
        // first camera move, while a moved map keeps counting every move.
        if (mapMoved) {
            locationChanged = true;
        } else {
            locationChanged = false;
        }

        super.onPause();
    }

    /**
     * Listeners are attached before the camera is restored, so the camera listener sees the
     * restoring jump under the flags set by onPause or onActivityCreated.
     */
    @Override
    public void onResume() {
        super.onResume();
        attachMapListeners();
        restoreCamera();
    }

    /**
     * Writes the same keys that onActivityCreated reads; KEY_LOCATION_CHANGE is stored as
     * mapMoved, following the same rule as onPause.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 横画面と縦画面の切り替え時にbundleに保持
        outState.putDouble("KEY_LAT", cameraLatitude);
        outState.putDouble("KEY_LNG", cameraLongitude);
        outState.putFloat("KEY_ZOOM", cameraZoom);
        outState.putBoolean("KEY_MOVE_MAP", mapMoved);
        if (mapMoved) {
            outState.putBoolean("KEY_LOCATION_CHANGE", true);
        } else {
            outState.putBoolean("KEY_LOCATION_CHANGE", false);
        }
    }

    /**
     * Checks permission again because the method is public. The interval of 3600000 ms is one hour
     * between high-accuracy fixes, though the callback stops updates after its first result.
     */
    public void startLocationUpdates() {
        if (!AppsMapUtils.hasLocationPermission(getActivity())) {
            return;
        }

        // 取得の間隔・優先度の設定
        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval(3600000);
        locationClient.requestLocationUpdates(request, locationCallback, null);
    }

}
