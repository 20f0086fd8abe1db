/*
 * Robolectric test of user registration from the main menu. It shows that a badly formatted phone
 * number blocks saving, that two cars (the second a bike) are saved, and that one car can then be
 * deleted through the edit screen. The saved state is read from the app's UserInfoManager. The
 * completion dialog only leads on to the user info screen, and that screen shows what was stored.
 */
package jp.co.velsalio.rsr4trapps;

import static jp.co.velsalio.rsr4trapps.AppTestSupport.app;
import static jp.co.velsalio.rsr4trapps.AppTestSupport.press;
import static jp.co.velsalio.rsr4trapps.AppTestSupport.text;
import static jp.co.velsalio.rsr4trapps.AppTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;

import java.util.List;

import jp.co.velsalio.rsr4trapps.activity.MainMenuActivity;
import jp.co.velsalio.rsrappslib.activity.UserInfoActivity;
import jp.co.velsalio.rsrappslib.activity.UserInfoRegistrationActivity;
import jp.co.velsalio.rsrappslib.manager.user.CarInfoDto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {

    /**
     * Row 0 of car_info_area is there from the start; further rows appear only after the add-car
     * button is pressed.
     */
    private static View car(UserInfoRegistrationActivity reg, int index) {
        return ((ViewGroup) reg.findViewById(R.id.car_info_area)).getChildAt(index);
    }

    @Test
    public void registrationRefusesBadTelSavesTwoCarsDeletesOneAndShowsIt() throws Exception {
        MainMenuActivity menu = AppTestSupport.openMainMenu();
        press(menu, R.string.main_user_info);
        UserInfoRegistrationActivity reg = AppTestSupport.next(menu);

        type(reg.getWindow().getDecorView(), R.id.person_name, "山田太郎");
        // A number with spaces yields exactly one error row with the tel format message, and
        // getUserInfo stays null, so nothing is saved.
        type(reg.getWindow().getDecorView(), R.id.tel, "03 1234 5678");
        ((Spinner) reg.findViewById(R.id.relationship)).setSelection(1);
        type(reg.getWindow().getDecorView(), R.id.contract_kana_name, "ヤマダタロウ");
        type(reg.getWindow().getDecorView(), R.id.customer_code, "12345674");
        type(car(reg, 0), R.id.car_name, "プリウス");
        type(car(reg, 0), R.id.transport_office, "品川");
        type(car(reg, 0), R.id.car_unique_id, "500");
        type(car(reg, 0), R.id.registration_kana, "あ");
        type(car(reg, 0), R.id.registration_seq, "12-34");
        press(reg, R.string.complete);

        ViewGroup errors = reg.findViewById(R.id.input_error_area);
        assertEquals(1, errors.getChildCount());
        assertEquals(reg.getString(R.string.error_message_tel_fromat, reg.getString(R.string.tel)),
                text(errors.getChildAt(0), R.id.error_message));
        assertNull(app().getUserInfoManager().getUserInfo());

        type(reg.getWindow().getDecorView(), R.id.tel, "03-1234-5678");
        press(reg, R.string.button_add_car);
        // Choosing the bike kind saves the car kind as "2".
        car(reg, 1).findViewById(R.id.kbn_bike).performClick();
        type(car(reg, 1), R.id.car_name, "カブ");
        // The second car gets only a name and a registration sequence, yet the save still
        // succeeds.
        type(car(reg, 1), R.id.registration_seq, "1234");
        press(reg, R.string.complete);

        List<CarInfoDto> saved = app().getUserInfoManager().getUserInfo().getCarInfoList();
        assertEquals(2, saved.size());
        assertEquals("2", saved.get(1).getCarKbn());
        // The user info is already saved before the "TAG_COMPLETE" dialog is answered; its
        // positive button only opens the info screen.
        AppTestSupport.clickDialogButton(reg, "TAG_COMPLETE", DialogInterface.BUTTON_POSITIVE);
        UserInfoActivity info = AppTestSupport.next(reg);
        assertEquals(2, ((ViewGroup) info.findViewById(R.id.car_info_area)).getChildCount());

        shadowOf(info).clickMenuItem(R.id.menu_edit);
        reg = AppTestSupport.next(info);
        // Deleting asks for confirmation in a "delete" dialog, and the row goes only after the
        // positive answer.
        car(reg, 1).findViewById(R.id.delete_button).performClick();
        AppTestSupport.clickDialogButton(reg, "delete", DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, ((ViewGroup) reg.findViewById(R.id.car_info_area)).getChildCount());
        press(reg, R.string.complete);
        AppTestSupport.clickDialogButton(reg, "TAG_COMPLETE", DialogInterface.BUTTON_POSITIVE);
        info = AppTestSupport.next(reg);

        View shown = info.getWindow().getDecorView();
        assertEquals("山田太郎", text(shown, R.id.person_name));
        assertEquals("03-1234-5678", text(shown, R.id.tel));
        assertEquals("本人", text(shown, R.id.relationship));
        assertEquals("12345674", text(shown, R.id.customer_code));
        ViewGroup cars = info.findViewById(R.id.car_info_area);
        assertEquals(1, cars.getChildCount());
        assertEquals("プリウス", text(cars.getChildAt(0), R.id.car_name));
        // The car number joins office, id, kana and sequence with single spaces and keeps a
        // trailing space, which the assertion matches exactly.
        assertEquals("品川 500 あ 12-34 ", text(cars.getChildAt(0), R.id.car_number));
        assertTrue(app().getUserInfoManager().isExistSaveUserInfo());
    }
}
