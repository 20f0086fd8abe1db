/*
 * Shows one emergency notice in a borderless dialog with its date, its text and a close button.
 * The caller passes the notice as a JSON string under the "app_news" argument, and onCreateDialog
 * decodes it back into an AppNewsDto. While the dialog is in the foreground it stops the
 * auto-scroll of the emergency_info view in the hosting activity, and it restarts that auto-scroll
 * when the dialog pauses.
 */
package jp.co.velsalio.rsr4trapps.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import jp.co.velsalio.rsr4trapps.R;
import jp.co.velsalio.rsr4trapps.view.EmergencyInfoView;
import jp.co.velsalio.rsrapps.logic.json.impl.AppNewsDto;
import jp.co.velsalio.rsrappslib.common.AppsAnalyticsUtils;
import jp.co.velsalio.rsrappslib.dialog.AbsRsrDialogFragment;

import net.arnx.jsonic.JSON;

/**
 * 緊急告知内容表示ダイアログの実装
 */
public final class EmergencyInfoDialogFragment extends AbsRsrDialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without the "app_news" argument there is nothing to show, so creation fails at once
        // instead of rendering empty fields.
        if (getArguments() == null || !getArguments().containsKey("app_news")) {
            throw new IllegalStateException("お知らせが未指定");
        }

        final View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.item_main_menu_emergency_detail, null);

        AppNewsDto appNewsDto = JSON.decode(getArguments().getString("app_news"), AppNewsDto.class);
        ((TextView) view.findViewById(R.id.date)).setText(appNewsDto.getOpenDate());
        ((TextView) view.findViewById(R.id.message)).setText(appNewsDto.getText());

        view.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                AppsAnalyticsUtils.trackEvent(getActivity(), "MainMenuActivity", "closeEmerencyNews", "");
                // EmergencyInfoView opens this dialog as not cancelable, so this button is how it
                // is closed; dismissAllowingStateLoss still dismisses it if the activity state has
                // already been saved.
                dismissAllowingStateLoss();
            }
        });

        final Dialog dialog = new Dialog(getActivity());
        final Window window = dialog.getWindow();
        // requestFeature has to run before setContentView, which is why the window is set up
        // first; the transparent background lets the inflated layout draw its own edges.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(view);
        return dialog;
    }

    /** 緊急連絡グリッドのビューを取得 */
    private EmergencyInfoView getEmergencyInfoView() {
        return getActivity().findViewById(R.id.emergency_info);
    }

    @Override
    public void onPause() {
        super.onPause();
        getEmergencyInfoView().startAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        getEmergencyInfoView().stopAutoScroll();
    }
}
