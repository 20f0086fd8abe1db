/*
 * Checks how UserInfoManager keeps saved user info apart from a temporary copy. initTempData fills
 * the temp copy from the saved info, and setTempUserInfo and setTempCarInfo change it.
 * getRequestUserInfo returns user info with one chosen car. decideTempInfo writes the temp data
 * back into the saved info, within the car limit. Each test calls setUserInfo and then
 * initTempData before using the temp data.
 */
package jp.co.velsalio.rsrappslib.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jp.co.velsalio.rsr4trapps.AppTestSupport;
import jp.co.velsalio.rsrappslib.manager.user.CarInfoDto;
import jp.co.velsalio.rsrappslib.manager.user.UserInfoDto;
import jp.co.velsalio.rsrappslib.manager.user.UserInfoManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {

    private final UserInfoManager manager = AppTestSupport.app().getUserInfoManager();

    /**
     * Builds a user with the given name and that many cars, with ids saved0, saved1 and so on and
     * names car0, car1 and so on.
     */
    private static UserInfoDto user(String name, int cars) {
        UserInfoDto user = new UserInfoDto();
        user.setPersonName(name);
        for (int i = 0; i < cars; i++) {
            CarInfoDto car = new CarInfoDto();
            car.setCarId("saved" + i);
            car.setCarName("car" + i);
            user.getCarInfoList().add(car);
        }
        return user;
    }

    private static CarInfoDto car(String id, String name) {
        CarInfoDto car = new CarInfoDto();
        car.setCarId(id);
        car.setCarName(name);
        return car;
    }

    @Test
    public void requestUserInfoTakesSelectedSavedCarElseTempCar() {
        // Before initTempData there is no temp info, so getRequestUserInfo throws
        // IllegalStateException.
        try {
            manager.getRequestUserInfo();
            fail();
        } catch (IllegalStateException e) {
            // 一時情報なし
        }
        manager.setUserInfo(user("saved", 2));
        manager.initTempData();
        manager.setTempCarInfo(car("other", "temp"));

        // No saved car is selected, so the request carries the temp car.
        assertEquals("temp", manager.getRequestUserInfo().getCarInfoList().get(0).getCarName());
        // Selecting saved1 makes the request carry that saved car, car1, instead.
        manager.selectCarNo("saved1");
        assertEquals("car1", manager.getRequestUserInfo().getCarInfoList().get(0).getCarName());
        // An id that matches no saved car, together with an empty temp car, leaves the request
        // with no car at all.
        manager.selectCarNo("unknown");
        manager.setTempCarInfo(new CarInfoDto());
        assertTrue(manager.getRequestUserInfo().getCarInfoList().isEmpty());
        // The temp user info still holds only the two saved cars; the temp car is never added to
        // its list.
        assertEquals(2, manager.getTempUserInfo().getCarInfoList().size());
    }

    @Test
    public void decideTempInfoAddsNewCarBelowLimitAndUpdatesContractor() {
        // At most 3 saved cars are allowed.
        assertEquals(3, manager.getMaxCarCount());
        manager.setUserInfo(user("old", 2));
        manager.initTempData();
        manager.setTempUserInfo(user("new", 0));
        manager.setTempCarInfo(car("other", "third"));

        // Two saved cars are below the limit of 3, so the temp car is saved as the third and the
        // temp name replaces the saved one.
        manager.decideTempInfo();
        UserInfoDto saved = manager.getUserInfo();
        assertEquals("new", saved.getPersonName());
        assertEquals(3, saved.getCarInfoList().size());

        // A fourth car would pass the limit, so only the name changes and the list stays at three
        // cars.
        manager.setTempCarInfo(car("fourth", "fourth"));
        manager.setTempUserInfo(user("newer", 0));
        manager.decideTempInfo();
        assertEquals("newer", manager.getUserInfo().getPersonName());
        assertEquals(3, manager.getUserInfo().getCarInfoList().size());
    }

    @Test
    public void decideTempInfoWithoutSavedCarsSavesTheRequestInfo() {
        manager.setUserInfo(user("old", 0));
        manager.initTempData();
        manager.setTempUserInfo(user("new", 0));
        manager.setTempCarInfo(car("first", "first"));

        // With no saved cars, the request info, named new and holding the temp car first, becomes
        // the saved info.
        manager.decideTempInfo();
        assertEquals("new", manager.getUserInfo().getPersonName());
        assertEquals("first", manager.getUserInfo().getCarInfoList().get(0).getCarName());
    }
}
