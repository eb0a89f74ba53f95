/*
 * Drives the profile screens of ShowUserActivity under Robolectric. Each test starts the TestApp,
 * inserts a login token into the provider's login_user table and builds MainActivity. The helpers
 * menu and profile open the profile menu through ShowUserActivity.startShowProfile and wait for
 * the expected point count. Tests then click rows of the RecyclerView inside R.id.container and
 * compare the joined visible texts with whole expected strings. The static helpers row, format,
 * texts and waitFor are package-visible, and waitFor polls through TestApp instead of sleeping.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.MainActivity;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.ShowUserActivity;
import com.lannoren.appmakerstorenative.TestApp;
import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.realm.PointDetails;
import com.lannoren.appmakerstorenative.data.realm.Points;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.data.realm.RealmUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.concurrent.Callable;

import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile screens of ShowUserActivity, against the back-end stand-in, logged in as anna.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Owns the running app for one test: setUp starts it and tearDown stops it.
     */
    private final TestApp mApp = new TestApp();
    private MainActivity mMain;

    @Before
    public void setUp() throws Exception {
        mApp.start();
        ContentValues values = new ContentValues();
        values.put("token", "login-token-anna");
        // Storing the token row logs the session in before MainActivity is built; the tests later
        // read the same row back through row().
        RuntimeEnvironment.getApplication().getContentResolver().insert(AppProvider.contentUri("login_user"), values);
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns only once the main screen lists "Corner Shop", so every test begins after the
        // first load is on screen.
        waitFor(mMain, "Corner Shop");
    }

    @After
    public void tearDown() {
        mApp.stop();
    }

    @Test
    public void menuFetchesTheProfileIntoOneRowAndOpensThePoints() throws Exception {
        // menu(80) returns once the menu shows "My points (80)", the total of the first login.
        ShowUserActivity user = menu(80);
        waitFor(user, "You have 1 delivery addresses");
        // The expected string is the visible texts joined with single spaces, so the menu holds
        // exactly three entries: profile, delivery addresses with its subtitle, and points.
        assertEquals("Profile My delivery addresses You have 1 delivery addresses My points (80)", texts(user));
        // Child 2 is the third visible row of the RecyclerView, the points entry.
        click(user, 2);
        // The total splits into two groups, 50 + 30 = 80, and the second group's entries add up
        // the same way, 20 + 10 = 30; each double space is an empty visible text joined between a
        // date and a description.
        assertEquals("Total: 80 points Welcome bonus 50 " + format(1700000000000L) + "  Sign-up 50 Purchases 30 "
                + format(1710000000000L) + "  Order 480 20 " + format(1720000000000L) + "  Order 490 10", texts(user));
        user.onBackPressed();
        // Swapping the stored token and refreshing in place checks that the second account
        // replaces the first rather than being stored beside it.
        DataStore.LoginUser.setToken("login-token-ben");
        // Fetches the profile for the given token through the activity's spice manager; its result
        // is what turns the menu into "My points (0)".
        new LoginUpdateUserInfo(user, "login-token-ben", user.getSpiceManager()).updateUserFromServer();
        waitFor(user, "My points (0)");
        Cursor row = row(user);
        Realm realm = Realm.getDefaultInstance();
        // Expected: one login_user row holding the new login, one RealmUser, and no Points or
        // PointDetails, because the new account has zero points.
        assertEquals("1 ben 1 0 0", row.getCount() + " " + row.getString(row.getColumnIndex("login")) + " "
                + realm.where(RealmUser.class).findAll().size() + " " + realm.where(Points.class).findAll().size()
                + " " + realm.where(PointDetails.class).findAll().size());
    }

    @Test
    public void deliveryItemNeedsATakeAwayGadgetAskingForDeliveryType() throws Exception {
        // Edits the stored take-away gadget in place through reflection, so the profile menu sees
        // a gadget that no longer has the key "take_away".
        RealmGadget shop = Realm.getDefaultInstance().where(RealmGadget.class).equalTo("key", "take_away").findFirst();
        ReflectionHelpers.setField(shop, "key", "promo");
        // With that key gone, the delivery addresses row is dropped and only profile and points
        // remain.
        assertEquals("Profile My points (80)", texts(menu(80)));
        ReflectionHelpers.setField(shop, "key", "take_away");
        // With the key restored, removing the first entry of the gadget's obligatory field order
        // drops the delivery addresses row as well.
        shop.getSettings().getSettingsObligatoryFields().getOrder().remove(0);
        assertEquals("Profile My points (80)", texts(menu(80)));
    }

    @Test
    public void profileShowsTheFilledObligatoryFieldsAndCustomFields() throws Exception {
        // Each filled obligatory field and the loyalty card custom field appear as label and
        // value, then the two buttons; the birthdate goes through format(), so it matches the
        // app's own pattern.
        assertEquals("Login: anna E-mail: anna@example.org First name: Anna Last name: Berg Phone: +1 555 0100 Birthdate: "
                + format(631152000000L) + " Gender: Female City: Springfield Address: Main Street 5 Loyalty card: LC-1001"
                + " Edit Change password", texts(profile(80)));
        // profile(0) reopens the menu for the other token; fields that account lacks, such as
        // phone and birthdate, are left out rather than shown empty.
        DataStore.LoginUser.setToken("login-token-ben");
        assertEquals("Login: ben E-mail: ben@example.org First name: Ben Last name: Okafor Gender: Male"
                + " City: Shelbyville Edit Change password", texts(profile(0)));
    }

    @Test
    public void editProfileNeedsObligatoryFieldsThenSavesAndGoesBack() throws Exception {
        ShowUserActivity user = profile(80);
        user.findViewById(R.id.button_edit).performClick();
        // Idling the main looper lets the switch to the edit form finish before the fields are
        // read.
        shadowOf(user.getMainLooper()).idle();
        ViewGroup fields = (ViewGroup) user.findViewById(R.id.llFields);
        // In this form, child 3 of llFields holds the e-mail and child 6 holds the city.
        TextView email = (TextView) fields.getChildAt(3);
        assertEquals("anna@example.org", email.getText().toString());
        email.setText("");
        user.findViewById(R.id.btnSave).performClick();
        // Saving with the required e-mail empty puts the required-field error on that field.
        assertEquals("This field is required", email.getError());
        email.setText("anna@example.org");
        ((TextView) fields.getChildAt(6)).setText("Capital City");
        user.findViewById(R.id.btnSave).performClick();
        // "Change password" shows again only when the screen has gone back to the profile after
        // saving.
        waitFor(user, "Change password");
        Cursor row = row(user);
        // The new city is read from the login_user row, so the save reached the local store.
        assertEquals("Capital City", row.getString(row.getColumnIndex("city")));
        // An activity started with ARG_MODE 3 shows the save button directly, and pressing it must
        // finish that activity, which waitFor(edit, null) detects.
        Activity edit = Robolectric.buildActivity(ShowUserActivity.class,
                new Intent(user, ShowUserActivity.class).putExtra(ShowUserActivity.ARG_MODE, 3)).setup().get();
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(edit, null);
    }

    @Test
    public void changePasswordChecksTheCurrentOne() throws Exception {
        ShowUserActivity user = profile(80);
        user.findViewById(R.id.button_change).performClick();
        shadowOf(user.getMainLooper()).idle();
        // The change-password dialog is looked up by the tag "login" in the activity's support
        // fragment manager.
        DialogFragment dialog = (DialogFragment) user.getSupportFragmentManager().findFragmentByTag("login");
        TextView current = (TextView) dialog.getView().findViewById(R.id.etCurrentPassword);
        View change = dialog.getView().findViewById(R.id.btnChangePassword);
        // An empty current password only sets the required-field error.
        change.performClick();
        assertEquals("This field is required", current.getError());
        current.setText("nope");
        ((TextView) dialog.getView().findViewById(R.id.etNewPassword)).setText("anna-new");
        change.performClick();
        // A wrong current password is reported in a toast; a null activity makes waitFor poll the
        // latest toast text.
        waitFor(null, "The current password is not right.");
        current.setText("anna-secret");
        change.performClick();
        // The right current password gives a success toast, and the dialog is removed.
        waitFor(null, "Your password has been changed");
        assertFalse(dialog.isAdded());
        // Logging in with the new password must finish the login activity, showing that the change
        // reached the server data.
        waitFor(LoginTest.login("anna", "anna-new"), null);
    }

    /**
     * Robolectric does not launch started activities itself, so the ShowUserActivity is built from
     * the intent that startShowProfile queued on MainActivity.
     */
    private ShowUserActivity menu(int points) throws Exception {
        ShowUserActivity.startShowProfile(mMain);
        ShowUserActivity user = Robolectric.buildActivity(ShowUserActivity.class,
                shadowOf(mMain).getNextStartedActivity()).setup().get();
        waitFor(user, "My points (" + points + ")");
        return user;
    }

    private ShowUserActivity profile(int points) throws Exception {
        // Opens the menu, then clicks its first row, the profile entry.
        ShowUserActivity user = menu(points);
        click(user, 0);
        // The rows come from a loader, after the buttons.
        waitFor(user, "Login:");
        return user;
    }

    private static void click(Activity activity, int position) {
        ((RecyclerView) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0)).getChildAt(position).performClick();
        // Runs the work the click posted before the caller reads the screen.
        shadowOf(activity.getMainLooper()).idle();
    }

    /**
     * Returns the login_user cursor moved to its first row; on an empty table moveToFirst fails
     * and any read from the cursor throws.
     */
    static Cursor row(Activity activity) {
        Cursor row = activity.getContentResolver().query(AppProvider.contentUri("login_user"), null, null, null, null);
        row.moveToFirst();
        return row;
    }

    /**
     * Formats epoch milliseconds with the app's DATE_FORMAT; for example, 1700000000000L is the
     * date of the first point detail.
     */
    static String format(long date) {
        return DataStore.LoginUser.DATE_FORMAT.format(new Date(date));
    }

    static String texts(Activity activity) {
        // Joining with single spaces is why the expected strings show a double space wherever an
        // empty text is visible.
        return String.join(" ", TestApp.visibleTexts(activity.findViewById(R.id.container)));
    }

    /**
     * Runs the app until the activity shows the text (finishes, for null), or the toast does.
     */
    static void waitFor(final Activity activity, final String text) throws Exception {
        // With both an activity and a text, waits until the text appears anywhere in the
        // activity's window.
        if (activity != null && text != null) {
            TestApp.waitForText(activity.getWindow().getDecorView(), text);
            return;
        }
        // Otherwise it polls: with no activity, for the latest toast text to equal the text; with
        // no text, for the activity to be finishing.
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity == null ? text.equals(ShadowToast.getTextOfLatestToast()) : activity.isFinishing();
            }
        });
    }
}
