/*
 * Walks the help screen reached from the main menu: the shown version text, the intent each list
 * entry starts, and the license texts. It also checks that an image dialog on the about screen
 * survives the activity being recreated and closes when its close button is pressed.
 */
package jp.co.velsalio.rsr4trapps;

import static jp.co.velsalio.rsr4trapps.AppTestSupport.press;
import static jp.co.velsalio.rsr4trapps.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import jp.co.velsalio.rsr4trapps.activity.MainMenuActivity;
import jp.co.velsalio.rsrappslib.activity.AboutAppActivity;
import jp.co.velsalio.rsrappslib.activity.HelpActivity;
import jp.co.velsalio.rsrappslib.activity.LicenseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Clicks the entry at position with a view taken from the adapter, using position as the item
     * ID too, then takes the intent it started off the queue.
     */
    private static Intent pick(HelpActivity help, int position) {
        ListView list = help.findViewById(R.id.listview);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return shadowOf(help).getNextStartedActivity();
    }

    @Test
    public void helpEntriesOpenTheirScreensAndUrlsAndShowVersion() throws Exception {
        MainMenuActivity menu = AppTestSupport.openMainMenu();
        press(menu, R.string.main_help);
        HelpActivity help = AppTestSupport.next(menu);
        assertEquals("1.0.0", text(help.getWindow().getDecorView(), R.id.app_version));

        // Entry 0 opens AboutAppActivity; entries 1, 2 and 4 carry URL resources, although the
        // VIEW action is checked only for entry 1.
        assertEquals(AboutAppActivity.class.getName(), pick(help, 0).getComponent().getClassName());
        Intent terms = pick(help, 1);
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(help.getString(R.string.terms_of_use_url), terms.getDataString());
        assertEquals(help.getString(R.string.terms_of_policy_url), pick(help, 2).getDataString());
        // Kept without being checked, then started once the remaining entries have been picked.
        Intent license = pick(help, 3);
        assertEquals(help.getString(R.string.terms_of_carrescue_url), pick(help, 4).getDataString());

        LicenseActivity licenses = (LicenseActivity) AppTestSupport.start(license);
        // The license texts are checked only by substring, so wording around the license names may
        // change.
        assertTrue(text(licenses.getWindow().getDecorView(), R.id.commons_lang_license_info).contains("Apache License"));
        assertTrue(text(licenses.getWindow().getDecorView(), R.id.dexter_license_info).contains("Apache License"));
        assertTrue(text(licenses.getWindow().getDecorView(), R.id.commons_lang_notice).contains("Apache Commons Lang"));
    }

    @Test
    public void aboutAppImageDialogsShowTheirPictureAndClose() throws Exception {
        // The main menu result is unused; the call leaves the app launched before the about screen
        // is built directly.
        AppTestSupport.openMainMenu();
        ActivityController<AboutAppActivity> shown = Robolectric.buildActivity(AboutAppActivity.class).setup();
        press(shown.get(), R.string.about_request_confirmation);
        // recreate destroys and rebuilds the activity, so the dialog found next is the restored
        // fragment, not the one the press created.
        AboutAppActivity about = shown.recreate().get();

        DialogFragment dialog = (DialogFragment) about.getFragmentManager().findFragmentByTag("dialog");
        ImageView picture = dialog.getDialog().findViewById(R.id.aboutapp_imag);
        // getCreatedFromResId shows which drawable resource the picture was loaded from.
        assertEquals(R.drawable.about_ph_03l, shadowOf(picture.getDrawable()).getCreatedFromResId());
        dialog.getDialog().findViewById(R.id.aboutapp_dialog_close).performClick();
        AppTestSupport.idle();
        // After the close click and idle, no fragment remains under the tag.
        assertNull(about.getFragmentManager().findFragmentByTag("dialog"));
    }
}
