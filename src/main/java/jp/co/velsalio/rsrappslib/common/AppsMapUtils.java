/*
 * Location and map helpers for activities. Two checks report whether fine location permission is
 * granted and whether a location provider is on, and another adds a Google Map fragment to a
 * container only when no fragment with the given tag exists. ErrorDialogFragment just hands back
 * whatever Dialog was set on it.
 */
package jp.co.velsalio.rsrappslib.common;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.MapFragment;

import jp.co.velsalio.rsrappslib.dialog.AbsRsrDialogFragment;

public class AppsMapUtils {

    /**
     * エラーダイアログフラグメント
     *
     */
    static public class ErrorDialogFragment extends AbsRsrDialogFragment {

        private Dialog errorDialog = null;

        /** Sets the dialog to show; it must be set before the fragment is shown. */
        public void setDialog(Dialog dialog) {
            errorDialog = dialog;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            return errorDialog;
        }

    }

    /**
     * GooglePlayServiceの状態
     *
     */
    public interface GooglePlayStatus {
    }

    /**
     * 位置情報の権限があるか確認
     */
    public static boolean hasLocationPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 位置情報を利用可能か
     */
    public static boolean isLocationEnabled(Activity parentActivity) {
        LocationManager manager = (LocationManager)parentActivity.getSystemService(Context.LOCATION_SERVICE);
        // Returns true when either GPS or network location is on; both must be off for false.
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return false;
        }
        return true;
    }

    /**
     * GoogleMapのフラグメント追加
     * @param parentActivity 親アクティビティ
     * @param resId コンテンツ領域ID
     * @param fragmentTag フラグメント識別タグ
     */
    public static  void addMapFragment(Activity parentActivity, int resId, String fragmentTag) {
        FragmentManager manager = parentActivity.getFragmentManager();
        // The tag check keeps repeated calls, including those after the framework restores tagged
        // fragments on recreation, from stacking duplicate maps.
        if (manager.findFragmentByTag(fragmentTag) == null) {
            Fragment mapFragment = MapFragment.newInstance();
            manager.beginTransaction().add(resId, mapFragment, fragmentTag).commit();
            // Running pending transactions now means the map fragment can be found by tag as soon
            // as this method returns.
            manager.executePendingTransactions();
        }
    }
}
