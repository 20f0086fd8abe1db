/*
 * Checks the phone-call entry points and navigation from the contacts list and the main menu, by
 * reading the intents each screen starts instead of letting a dialer run. Each check takes one
 * started intent off the queue, so the order of clicks and checks matters.
 */
package jp.co.velsalio.rsr4trapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import jp.co.velsalio.rsr4trapps.activity.AboutTimesClubActivity;
import jp.co.velsalio.rsr4trapps.activity.AccidentContactActivity;
import jp.co.velsalio.rsr4trapps.activity.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Takes the next started intent and expects ACTION_DIAL with tel: plus that resource's text,
     * so if another intent is queued first, the check fails.
     */
    private static void assertDials(Activity activity, int numberId) {
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + activity.getString(numberId), dial.getDataString());
    }

    @Test
    public void contactCallOpensDialerAndMenuButtonOpensMainMenu() throws Exception {
        Activity contacts = AppTestSupport.launch();
        ViewGroup area = contacts.findViewById(R.id.contacts_area);
        // Row index 1 must be the accident number, so reordering contact_names or contact_numbers
        // breaks this test.
        area.getChildAt(1).findViewById(R.id.call_button).performClick();
        assertDials(contacts, R.string.phone_number_accident);

        contacts.findViewById(R.id.main_menu_button).performClick();
        // next consumes the menu intent only after the dial intent has been read, so both checks
        // see their own intent.
        assertEquals(MainMenuActivity.class, AppTestSupport.next(contacts).getClass());
    }

    @Test
    public void accidentContactCallsAndClubOverviewOpens() throws Exception {
        MainMenuActivity menu = AppTestSupport.openMainMenu();
        // The handlers are called directly with null views; AccidentContactActivity's
        // onCallButtonClicked never reads its argument.
        menu.onAccidentButtonClicked(null);
        AccidentContactActivity accident = AppTestSupport.next(menu);
        accident.onCallButtonClicked(null);
        assertDials(accident, R.string.phone_number_accident);

        // The menu's queue is read again here, after the accident screen consumed its own dial
        // intent.
        menu.onTimesClubButtonClicked(null);
        assertEquals(AboutTimesClubActivity.class, AppTestSupport.next(menu).getClass());
    }
}
