/*
 * Runs the same launch path as LaunchTest but never starts a server, so an API must already be
 * answering on api_path. It prints the reached screen's title and each shown, non-empty text to
 * standard output, and it asserts nothing beyond the helpers' own checks.
 */
package jp.co.velsalio.rsr4trapps;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, with the API server stand-in already running
 * (see README): the launcher from PackageManager, the splash until it is done, then prints the
 * title and the visible texts of the screen it reaches. Not a test; run it by name.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() {
        Activity splash = AppTestSupport.startLauncher();
        AppTestSupport.finishSplash(splash);
        Activity screen = AppTestSupport.next(splash);
        System.out.println("screen: " + screen.getTitle());
        print(screen.getWindow().getDecorView());
    }

    /**
     * Depth-first walk that prints each shown TextView with text, indented by two spaces, and
     * recurses into every ViewGroup's children in order.
     */
    private static void print(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
