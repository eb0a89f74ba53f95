package com.lannoren.appmakerstorenative.fragments.login;

import android.app.Activity;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.ShowUserActivity;
import com.lannoren.appmakerstorenative.TestApp;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Login against the back-end stand-in: in ShowUserActivity and in MainActivity's protected start.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final TestApp mApp = new TestApp();

    @Before
    public void setUp() throws Exception {
        mApp.start();
        DataStore.LoginUser.setToken(null);
    }

    @After
    public void tearDown() {
        mApp.stop();
    }

    @Test
    public void loginChecksTheFieldsThenStoresTheTokenAndFetchesTheProfile() throws Exception {
        ShowUserActivity user = login("anna", "");
        // An empty password is rejected on the form itself, before any request.
        assertEquals("This field is required", ((TextView) user.findViewById(R.id.etPassword)).getError());
        enter(user, "anna", "wrong");
        ProfileTest.waitFor(null, "Wrong login or password.");
        // After the wrong password, the right one succeeds on the same screen.
        enter(user, "anna", "anna-secret");
        ProfileTest.waitFor(user, null);
        Cursor rows = ProfileTest.row(user);
        assertEquals(Activity.RESULT_OK, shadowOf(user).getResultCode());
        // Exactly one profile row is stored, and both that row and DataStore hold anna's token.
        assertEquals("1 login-token-anna login-token-anna", rows.getCount() + " "
                + rows.getString(rows.getColumnIndex("token")) + " " + DataStore.LoginUser.getToken());
    }

    @Test
    public void loginAfterATurnFetchesTheProfileAndFinishes() throws Exception {
        ActivityController<ShowUserActivity> user = startLogin();
        // The screen is turned before typing, so the login runs in the activity after the
        // configuration change.
        TestApp.turn(user);
        enter(user.get(), "anna", "anna-secret");
        ProfileTest.waitFor(user.get(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(user.get()).getResultCode());
    }

    @Test
    public void protectedStartOpensTheGadgetListAfterLogin() throws Exception {
        mApp.backend().data().getAsJsonObject("status").addProperty("protection", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProfileTest.waitFor(main, "Log in");
        // Both the content and the status listener open the first screen; type into the last one.
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RealmAppStatus.getInstance() != null;
            }
        });
        // The pause and the idle let the second opening of the first screen happen before the
        // fields are filled.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        enter(main, "ben", "ben-secret");
        // After ben logs in, the gadget list shows "Corner Shop".
        ProfileTest.waitFor(main, "Corner Shop");
        assertEquals("login-token-ben", DataStore.LoginUser.getToken());
    }

    /**
     * Returns as soon as login is tapped; callers do their own waiting for the answer.
     */
    static ShowUserActivity login(String login, String password) {
        ShowUserActivity user = startLogin().get();
        enter(user, login, password);
        return user;
    }

    private static ActivityController<ShowUserActivity> startLogin() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShowUserActivity.startWithLogin(host);
        return Robolectric.buildActivity(ShowUserActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup();
    }

    private static void enter(Activity activity, String login, String password) {
        ((TextView) activity.findViewById(R.id.etLogin)).setText(login);
        ((TextView) activity.findViewById(R.id.etPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }
}
