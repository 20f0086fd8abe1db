/*
 * Maps the four activity roles that the RsrApplication base class asks for to screens of this app:
 * launch goes to the contacts list, top to the main menu, menu to the request confirmation screen,
 * and splash to the splash screen. Each getter returns a fixed class, so changing the screen for a
 * role means editing only that getter's return value.
 */
package jp.co.velsalio.rsr4trapps.context;

import jp.co.velsalio.rsr4trapps.activity.ContactsListActivity;
import jp.co.velsalio.rsr4trapps.activity.MainMenuActivity;
import jp.co.velsalio.rsr4trapps.activity.RequestConfirmationActivity;
import jp.co.velsalio.rsr4trapps.activity.SplashActivity;
import jp.co.velsalio.rsrappslib.activity.AbstractSplashActivity;
import jp.co.velsalio.rsrappslib.activity.RsrActivity;
import jp.co.velsalio.rsrappslib.context.RsrApplication;

public class Rsr4TrApplication extends RsrApplication {

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<? extends RsrActivity> getLaunchActivityClass() {
        return ContactsListActivity.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<? extends RsrActivity> getTopActivityClass() {
        return MainMenuActivity.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<? extends RsrActivity> getMenuActivityClass() {
        return RequestConfirmationActivity.class;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<? extends AbstractSplashActivity> getSplashActivityClass() {
        return SplashActivity.class;
    }
}
