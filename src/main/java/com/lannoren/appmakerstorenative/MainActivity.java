/*
 * Runs the app's main-screen start-up as a chain. checkPermissions asks for missing platform
 * permissions one at a time and calls resumeActivityCreating once none is left. That method either
 * shows the lock screen or builds the themed views and, on a fresh start, adds the headless
 * subscription fragment and sends the credentials, content and status requests. The content
 * listener later relocks, unlocks or rebuilds the screen through the shared flags mIsAppLocked,
 * mIsContentSet and mSubscriptionFragment. Push-notification and menu extras in the intent open
 * gadget screens on resume or on a new intent, once the app is not locked.
 */
package com.lannoren.appmakerstorenative;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.AppContent;
import com.lannoren.appmakerstorenative.data.entity.AppCredentials;
import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.data.network.BaseErrorRequestListener;
import com.lannoren.appmakerstorenative.data.network.request.AppContentRequest;
import com.lannoren.appmakerstorenative.data.network.request.AppCredentialsRequest;
import com.lannoren.appmakerstorenative.data.network.request.AppStatusRequest;
import com.lannoren.appmakerstorenative.data.network.request.AppStatusRequestListener;
import com.lannoren.appmakerstorenative.data.realm.Photo;
import com.lannoren.appmakerstorenative.data.realm.RealmAppStatus;
import com.lannoren.appmakerstorenative.fragments.GadgetListFragment;
import com.lannoren.appmakerstorenative.fragments.OnGadgetChildFragmentInteractionListener;
import com.lannoren.appmakerstorenative.fragments.OnGadgetFragmentInteractionListener;
import com.lannoren.appmakerstorenative.fragments.SubscriptionFragment;
import com.lannoren.appmakerstorenative.fragments.login.LoginFragment;
import com.lannoren.appmakerstorenative.fragments.login.LoginSignUpFragment;
import com.lannoren.appmakerstorenative.gadgets.events.EventsDetailFragment;
import com.lannoren.appmakerstorenative.gadgets.program.ProgramStepFragment;
import com.lannoren.appmakerstorenative.gcm.DeviceRegister;
import com.lannoren.appmakerstorenative.glide_transformations.GlideBackgroundTarget;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.AppLocker;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.LocationSettingsApiResolver;
import com.lannoren.appmakerstorenative.utils.TagLog;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.bumptech.glide.Glide;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.json.JSONObject;

public class MainActivity extends BaseAppActivity implements OnGadgetFragmentInteractionListener, OnGadgetChildFragmentInteractionListener,
    LoginSignUpFragment.StateFragment {

  public static final String TAG = "MainActivity";
  public static final String CURRENT_FRAGMENT = "current_fragment";
  private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
  private GlideBackgroundTarget mBackgroundTarget;
  /**
   * Set by isAppLocked during creation and by the content listener; while true, onResume and
   * onNewIntent open nothing from the intent.
   */
  private boolean mIsAppLocked;
  /**
   * Created in resumeActivityCreating, so it is null until the permission checks are settled; both
   * gadget callbacks delegate to it.
   */
  private GadgetTransactionImpl mGadgetTransactionImpl;
  /**
   * Kept in a field because resumeActivityCreating and checkAppStatus can run long after onCreate,
   * from the permission callback or the content listener.
   */
  private boolean mSavedInstanceStateIsNull;
  /**
   * Set once initViews has inflated the layout; while false, a successful content load runs
   * initViews again.
   */
  private boolean mIsContentSet = false;
  private View mRootView;
  private LocationSettingsApiResolver mLocationSettingsResolver;
  /**
   * Null until resumeActivityCreating gets past the lock check; the content listener reads null
   * here as creation never having gone past the lock.
   */
  private Fragment mSubscriptionFragment;
  /**
   * Fragment name reported through setFragment and carried across recreation in the saved state.
   */
  private String mCurrentFragment;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The theme is applied before super.onCreate so it is in place before any view is built; when
    // content is not ready, the default theme stays until initViews.
    AppContentSettings contentSettings = AppContentSettings.getInstance();
    if (contentSettings.isContentReady()) {
      setTheme(contentSettings.getCurrentTheme());
    }
    super.onCreate(savedInstanceState);

    mSavedInstanceStateIsNull = savedInstanceState == null;

    if (savedInstanceState != null) {
      mCurrentFragment = savedInstanceState.getString(CURRENT_FRAGMENT);
    }
    // check and request permissions
    checkPermissions();

    // hide action bar title
    ActionBar supportActionBar = getSupportActionBar();

    if (supportActionBar != null) {
      supportActionBar.setDisplayShowTitleEnabled(false);
    }
    // Runs whether or not creation resumed above, because a pending permission request returns
    // before creation resumes.
    checkGoogleServices();
  }

  private void checkGoogleServices() {
    // check google play services APK
    if (checkPlayServices()) {
      DeviceRegister.registerInBackground(this);
    } else {
      TagLog.i(this, "No valid Google Play Services APK found.");
    }
  }

  /**
   * Reached only once no requested platform permission is left ungranted. While the app is locked,
   * no views are built; the gadget transactions exist either way, for the list an unlock builds.
   */
  private void resumeActivityCreating() {
    mGadgetTransactionImpl = new GadgetTransactionImpl(this);
    // check for app lock
    mIsAppLocked = isAppLocked();
    // if app is not locked continue creating activity
    if (!mIsAppLocked) {
      initViews();
      // Only a fresh start adds the subscription fragment and sends the requests; after recreation
      // the fragment manager brings the fragment back, and it is looked up by the same tag.
      if (mSavedInstanceStateIsNull) {
        mSubscriptionFragment = new SubscriptionFragment();
        // Added without a container, so the fragment has no view; commitAllowingStateLoss keeps
        // this from throwing if it runs after the state was saved.
        getSupportFragmentManager().beginTransaction().add(mSubscriptionFragment, "SubscriptionFragment").commitAllowingStateLoss();

        // The credentials listener is empty, so nothing in this activity reacts to its outcome.
        getSpiceManager().execute(new AppCredentialsRequest(this), new RequestListener<AppCredentials>() {

          @Override
          public void onRequestFailure(SpiceException spiceException) {}

          @Override
          public void onRequestSuccess(AppCredentials appCredentials) {}
        });
        fetchAppContent();
        // The status may arrive after the content, so its listener picks the first screen.
        getSpiceManager().execute(new AppStatusRequest(this), new AppStatusRequestListener(this, getSupportFragmentManager()));
      } else {
        mSubscriptionFragment = getSupportFragmentManager().findFragmentByTag("SubscriptionFragment");
      }
    }
  }

  private void fetchAppContent() {
    // ALWAYS_EXPIRED makes any cached content under CACHE_KEY count as stale, so each call goes to
    // the network; it runs at creation and on every new intent.
    getSpiceManager().execute(new AppContentRequest(this), AppContentRequest.CACHE_KEY, DurationInMillis.ALWAYS_EXPIRED, new AppContentRequestListener(this));
  }

  private boolean checkPermissions() {
    boolean permissionsRequestRequired = false;
    // Below Android 6.0 permissions are granted at install, so creation resumes at once.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      resumeActivityCreating();
      return true;
    } else {
      PackageManager pm = this.getPackageManager();
      //get a list of app's permissions
      String[] requestedPermissions = null;
      try {
        // If the package lookup fails, the list stays null and creation goes on as if nothing were
        // missing.
        requestedPermissions = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
      } catch (PackageManager.NameNotFoundException ignored) {
      }
      //check if list of app's permissions isn't null
      if (requestedPermissions != null) {
        //request the first android permission that is not granted yet
        for (String permission : requestedPermissions) {
          //check if app own permission already granted
          int permissionStatus = ContextCompat.checkSelfPermission(this, permission);
          // Only platform permissions are asked for, and only the first missing one; its result
          // comes back through onRequestPermissionsResult, which calls this method again. Example:
          // with CAMERA and ACCESS_FINE_LOCATION both missing, CAMERA is requested and false
          // returned; after it is granted, the next pass requests ACCESS_FINE_LOCATION, and the
          // pass after that resumes creation.
          if (permission.startsWith("android.permission") && permissionStatus != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, 0);
            permissionsRequestRequired = true;
            break;
          }
        }
      }

      // Returns true only when creation has resumed in this call.
      if (!permissionsRequestRequired) {
        resumeActivityCreating();
        return true;
      } else {
        return false;
      }
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // An empty result, as when the request is interrupted, does nothing, so creation stays paused.
    if (grantResults.length > 0) {
      // Only the first result is checked because each request carries a single permission. A
      // denial shows a dialog that cannot be dismissed: exit finishes the activity, and retry runs
      // the check again, which asks for the same permission.
      if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
        new AlertDialog.Builder(this)
            .setMessage(R.string.permissions_request_msg)
            .setTitle(R.string.permissions_request_title)
            .setNegativeButton(R.string.subscription_exit,
                new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    finish();
                  }
                }).setPositiveButton(R.string.permissions_request_retry, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                checkPermissions();
              }
            })
            .setCancelable(false)
            .create()
            .show();
      } else {
        // A grant moves on to the next missing permission or resumes creation.
        checkPermissions();
      }
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Nothing is saved for a null or empty name, so onCreate then restores null.
    if (mCurrentFragment != null && !TextUtils.isEmpty(mCurrentFragment)) {
      outState.putString(CURRENT_FRAGMENT, mCurrentFragment);
    }
    super.onSaveInstanceState(outState);
  }

  private void initViews() {
    AppContentSettings contentSettings = AppContentSettings.getInstance();

    // Without ready content nothing is built here; mIsContentSet stays false, and the content
    // listener calls this again after a successful load.
    if (contentSettings.isContentReady()) {
      mIsContentSet = true;
      // The theme must be set before setContentView for it to style the inflated views.
      setTheme(contentSettings.getCurrentTheme());
      setContentView(R.layout.activity_main);
      int backgroundColor = contentSettings.getMainBackgroundColor();

      // activity_main must contain a view with the id android.R.id.background, because both the
      // color and the image go onto it.
      mRootView = findViewById(android.R.id.background);
      mRootView.setBackgroundColor(backgroundColor);

      Photo backgroundImage = contentSettings.getBackgroundImage(this);
      loadBackground(backgroundImage);
      checkAppStatus();
    }
  }

  private void checkAppStatus() {
    RealmAppStatus appStatusSettings = RealmAppStatus.getInstance();
    String token = null;
    // The token is read from the first row of login_user and copied into DataStore.LoginUser; with
    // no row it stays null.
    Cursor cursor = this.getContentResolver().query(AppProvider.contentUri("login_user"), null, null, null, null);

    if (cursor != null) {
      if (cursor.moveToFirst()) {
        token = cursor.getString(cursor.getColumnIndex("token"));
        DataStore.LoginUser.setToken(token);
      }
      cursor.close();
    }
    // Nothing opens when no status has been stored yet or when the activity was recreated, in
    // which case the fragment manager restores the screen.
    if (appStatusSettings != null && mSavedInstanceStateIsNull) {
      // A protected app with no stored token shows the login screen first; otherwise the gadget
      // list opens.
      if (appStatusSettings.isProtection() && TextUtils.isEmpty(token)) {
        openLoginFragment();
      } else {
        openGadgetListFragment();
      }
    }
  }

  private void openLoginFragment() {
    // Skipped while the activity is being recreated for a configuration change.
    if (!isChangingConfigurations()) {
      getSupportFragmentManager()
          .beginTransaction()
          .replace(R.id.container, LoginFragment.newInstance(GadgetListFragment.class.getCanonicalName(), null))
          .commitAllowingStateLoss();
    }
  }

  private void openGadgetListFragment() {
    getSupportFragmentManager()
        .beginTransaction()
        .replace(R.id.container, GadgetListFragment.newInstance(), GadgetListFragment.class.getSimpleName())
        .commitAllowingStateLoss();
  }

  private boolean isAppLocked() {
    // A non-null lock fragment means the app is locked; showing that fragment here is a side
    // effect of the check.
    Fragment lockFragment = AppLocker.checkIfAppLockedAndGetLockFragment(this);
    boolean isLocked = lockFragment != null;
    if (isLocked) {
      getSupportFragmentManager().beginTransaction().replace(R.id.container, lockFragment).commitAllowingStateLoss();
    }
    return isLocked;
  }

  private boolean checkPlayServices() {
    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
    // Returns false for any status other than SUCCESS; a user-recoverable status also shows the
    // platform's resolution dialog, otherwise only a log line is written.
    if (resultCode != ConnectionResult.SUCCESS) {
      if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
        GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
      } else {
        TagLog.i(this, "This device is not supported.");
      }
      return false;
    }
    return true;
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);

    // Content is fetched again on every new intent, so the content listener's lock and unlock
    // handling runs again for a running activity.
    fetchAppContent();

    // setIntent must come before checkPushBundle, which reads getIntent; the push extra is removed
    // there, so the following onResume does not open it twice.
    setIntent(intent);
    if (!mIsAppLocked) {
      checkPushBundle();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Both checks remove their extras once handled, so repeated resumes do not reopen the same
    // screen. While the app is locked, neither opens anything. Gadget extras wait in the intent
    // until creation has resumed, as it does after the permission requests.
    if (!mIsAppLocked) {
      if (mGadgetTransactionImpl != null) {
        checkIntentForMenuPress();
      }
      checkPushBundle();
    }
  }

  private void checkPushBundle() {
    Intent intent = getIntent();
    // Two push shapes are handled: one with calendar_data_id and added_widget_id as strings, the
    // other with a JSON string under data.
    Bundle pushNotificationBundle = intent.getBundleExtra("gcmintentservice_bundle");
    if (pushNotificationBundle != null) {
      try {
        if (pushNotificationBundle.containsKey("calendar_data_id")) {
          // Long.parseLong throws on a missing or non-numeric id, and the catch below swallows the
          // exception.
          long addedWidgetId = Long.parseLong(pushNotificationBundle.getString("added_widget_id"));
          long calendarDataId = Long.parseLong(pushNotificationBundle.getString("calendar_data_id"));
          GadgetParamBundle bundle = new GadgetParamBundle();
          bundle.setGadgetId(addedWidgetId);
          // A calendar id of 0 or less opens nothing.
          if (calendarDataId > 0) {
            bundle.getBundle().putLong("calendar_data_arg", calendarDataId);
            GadgetActivity.start(this, ProgramStepFragment.class.getName(), bundle.getBundle());
          }
        } else {
          // optLong returns 0 for a missing key, so nothing opens without event_id. Example:
          // {"added_widget_id":5,"event_id":12} opens EventsDetailFragment for gadget 5 with
          // parent 12.
          JSONObject json = new JSONObject(pushNotificationBundle.getString("data"));
          long addedWidgetId = json.optLong("added_widget_id");
          GadgetParamBundle bundle = new GadgetParamBundle();
          bundle.setGadgetId(addedWidgetId);
          long eventId = json.optLong("event_id");
          if (eventId > 0) {
            bundle.setParentId(eventId);
            GadgetActivity.start(this, EventsDetailFragment.class.getName(), bundle.getBundle());
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        // The extra is removed even after an exception, so a malformed push is not retried on each
        // resume.
        intent.removeExtra("gcmintentservice_bundle");
      }
    }
  }

  /**
   * Checks if the intent to this activity carries gadget extras, which are set when one of the menus was pressed.
   * If so, opens the requested gadget directly.
   */
  private void checkIntentForMenuPress() {
    Intent intent = getIntent();
    if (intent != null) {
      Bundle bundle = intent.getExtras();
      if (bundle != null) {
        // getLong returns 0 for a missing key, so both a positive id and a key are needed.
        long gadgetId = bundle.getLong("gadgetId");
        String gadgetKey = bundle.getString("gadgetKey");
        if (gadgetId > 0 && gadgetKey != null) {
          // Extras are removed before dispatch so that later resumes do not open the same gadget
          // again.
          intent.removeExtra("gadgetKey");
          intent.removeExtra("gadgetId");
          onNewGadgetSelected(gadgetKey, gadgetId);
        }
      }
    }
  }

  @Override
  public void onNewGadgetSelected(String gadgetKey, long id) {
    // mGadgetTransactionImpl is null until resumeActivityCreating has run, so this must not be
    // called before then.
    mGadgetTransactionImpl.onNewGadgetSelected(gadgetKey, id);
  }

  @Override
  public void onLocationSettingsResolverSet(LocationSettingsApiResolver locationSettingsResolver) {
    // The resolver is kept so that it receives results in onActivityResult.
    mLocationSettingsResolver = locationSettingsResolver;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Every result goes to both the subscription fragment and the location resolver, with no
    // filtering by request code here.
    if (mSubscriptionFragment != null) mSubscriptionFragment.onActivityResult(requestCode, resultCode, data);
    super.onActivityResult(requestCode, resultCode, data);
    if (mLocationSettingsResolver != null) {
      mLocationSettingsResolver.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onGadgetChildSelected(Class<? extends Fragment> fragmentClass, Bundle params, boolean addToBackStack) {
    mGadgetTransactionImpl.onGadgetChildSelected(fragmentClass, params, addToBackStack);
  }

  /**
   * Loads the background image via Glide
   */
  private void loadBackground(Photo image) {
    // A null photo leaves only the background color set in initViews.
    if (image != null) {
      mBackgroundTarget = new GlideBackgroundTarget(mRootView);
      Glide.with(this)
          .load(image.getOriginal())
          .asBitmap()
          .centerCrop()
          .into(mBackgroundTarget);
    }
  }

  @Override
  public void setFragment(String name) {
    // The name is written to the saved state in onSaveInstanceState and read back in onCreate.
    mCurrentFragment = name;
  }

  /**
   * Static, so it holds no implicit reference to the activity; each callback gets the activity
   * from getActivity and skips UI work when it is null.
   */
  private static final class AppContentRequestListener extends BaseErrorRequestListener<AppContent> {

    public AppContentRequestListener(MainActivity activity) {
      super(activity);
    }

    @Override
    public void onRequestFailure(int resultCode, ErrorResponse errorResponse) {
      MainActivity activity = (MainActivity) getActivity();
      // The app_blocked code locks the app; any other error only shows its message.
      if ("app_blocked".equals(errorResponse.error.code)) {
        // The lock is recorded before the lock screen replaces the container, so that the next
        // success rebuilds the views.
        AppLocker.lockApp(activity);
        if (activity != null) {
          activity.mIsAppLocked = true;
          activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, AppLocker.getLockFragment()).commitAllowingStateLoss();
        }
      } else {
        if (activity != null) {
          Toaster.showLong(activity, errorResponse.error.message);
        }
      }
    }

    @Override
    public void onRequestSuccess(AppContent appContent) {
      MainActivity activity = (MainActivity) getActivity();
      if (activity != null) {
        AppLocker.unlockApp(activity);
        // A start that was locked at creation resumes now, with the start-up it skipped. Otherwise
        // views are rebuilt if the app was shown locked or content was not ready at creation. The
        // locked flag is cleared afterwards.
        if (activity.mIsAppLocked && activity.mSubscriptionFragment == null) {
          // resumeActivityCreating re-reads mIsAppLocked through isAppLocked, so the flag is not
          // cleared on this branch.
          activity.resumeActivityCreating();
        } else if (activity.mIsAppLocked || !activity.mIsContentSet) {
          activity.initViews();
          activity.mIsAppLocked = false;
        }
      }
    }
  }
}
