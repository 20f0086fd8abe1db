/*
 * Phone helpers: one opens the dialer prefilled with a number from a string resource, the other
 * reports whether the device has a phone radio.
 */
package jp.co.velsalio.rsrappslib.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

public class AppsDialCommonFunc {

	public static void dialPhoneNumber(Context context, int resId)
	{
		try
		{
			// ACTION_DIAL only opens the dialer with the number filled in; it places no call and
			// needs no call permission.
			Uri uri = Uri.parse("tel:"+context.getString(resId));
			// Any failure here, such as no app handling the intent, is caught and dropped, so the
			// caller gets no signal.
			context.startActivity(new Intent(Intent.ACTION_DIAL, uri));
		}
		catch(Exception e)
		{
		}
	}

	// 電話機能が搭載されているかチェック.
	public static boolean hasTelephony(Context context)
	{
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm == null) return false;
		return tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}
}
