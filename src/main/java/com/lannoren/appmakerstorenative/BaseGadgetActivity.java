/*
 * Hosts a single gadget screen. The gadget id and a root-launch flag are read from the intent's
 * bundle. The fragment class named in the intent is placed in the main container, with a
 * SubGadgetFragment beside it, and the gadget fragment can supply tabs that swap the container's
 * content. initUI sets up the toolbar, a title read from Realm, the background image with its
 * opacity overlay, and a right-side sliding menu of gadgets that a Realm change listener keeps
 * current. The Realm opened in onCreate serves the title and menu queries and is closed in
 * onDestroy after the listeners are detached.
 */
package com.lannoren.appmakerstorenative;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.lannoren.appmakerstorenative.adapters.SlidingMenuAdapter;
import com.lannoren.appmakerstorenative.adapters.gadget_list.OnGadgetItemClickListener;
import com.lannoren.appmakerstorenative.data.realm.Photo;
import com.lannoren.appmakerstorenative.data.realm.RealmGadget;
import com.lannoren.appmakerstorenative.fragments.OnGadgetChildFragmentInteractionListener;
import com.lannoren.appmakerstorenative.fragments.OnGadgetFragmentInteractionListener;
import com.lannoren.appmakerstorenative.fragments.SubGadgetFragment;
import com.lannoren.appmakerstorenative.gadgets.GadgetFragment;
import com.lannoren.appmakerstorenative.glide_transformations.GlideBackgroundTarget;
import com.lannoren.appmakerstorenative.utils.AppContentSettings;
import com.lannoren.appmakerstorenative.utils.GadgetParamBundle;
import com.lannoren.appmakerstorenative.utils.LocationSettingsApiResolver;
import com.lannoren.appmakerstorenative.utils.Toaster;
import com.lannoren.appmakerstorenative.view.tabs.ActionBarUtils;
import com.lannoren.appmakerstorenative.view.tabs.GadgetTab;
import com.bumptech.glide.Glide;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.List;

public class BaseGadgetActivity extends BaseAppActivity implements
        OnGadgetFragmentInteractionListener, OnGadgetChildFragmentInteractionListener,
        OnGadgetItemClickListener, RealmChangeListener<RealmResults<RealmGadget>> {

    /**
     * Opened in onCreate and closed in onDestroy; setTitle and adjustSlidingMenu query through it,
     * so they must run between those two calls.
     */
    private Realm mRealm;
    public static final String BUNDLE = "bundle";
    public static final String FRAGMENT_NAME = "fragmentName";
    /**
     * Read in extractArgs; onSupportNavigateUp uses it to choose between default up-navigation and
     * simply finishing.
     */
    private boolean mIsCallingFromRoot;
    public static final String GADGET_ID_EXTRA = "gadgetId";
    public static final String GADGET_KEY_EXTRA = "gadgetKey";
    /**
     * May be null if the layout has no android.R.id.background view; loadBackground and
     * onConfigurationChanged then skip the image work.
     */
    private View backgroundView;
    private SlidingMenu slidingMenu;
    private RecyclerView rvMenuItems;
    private TabLayout tabLayout;

    protected GadgetTransactionImpl gadgetTransactionImpl;

    protected long mGadgetId;
    /**
     * Live query results kept as a field so onDestroy can remove the change listener added in
     * adjustSlidingMenu.
     */
    private RealmResults<RealmGadget> mGadgetResults;
    private SlidingMenuAdapter mSlidingMenuAdapter;
    private GlideBackgroundTarget mBackgroundTarget;

    /**
     * Swaps the container fragment for tabs tagged with a GadgetTab and ignores untagged tabs;
     * reselecting the current tab does nothing, so it is not reloaded.
     */
    private TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            GadgetTab gadgetTab = ((GadgetTab) tab.getTag());
            if (gadgetTab != null) {
                openFragment(gadgetTab.getFragment(), gadgetTab.getBundle());
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before anything else so that later UI setup can query Realm.
        mRealm = Realm.getDefaultInstance();
        extractArgs();

        gadgetTransactionImpl = new GadgetTransactionImpl(this);
    }

    /**
     * Reads the same BUNDLE extra that loadGadgets passes to the main fragment, so the id and flag
     * match the gadget being shown.
     */
    private void extractArgs() {
        Bundle mainBundle = getIntent().getBundleExtra(BUNDLE);
        GadgetParamBundle paramBundle = new GadgetParamBundle(mainBundle);
        mGadgetId = paramBundle.getGadgetId();
        mIsCallingFromRoot = paramBundle.isCallingFromRoot();
    }

    /**
     * Chooses the light or dark style from app settings. Under standard Android behaviour,
     * setTheme only affects views inflated after it is called.
     */
    protected void applyTheme() {
        boolean isLight = AppContentSettings.getInstance().isLight();
        setTheme(isLight ? R.style.AppTheme_Light : R.style.AppTheme_Dark);
    }

    /**
     * Looks views up, so the content view must already be set. It needs mGadgetId and mRealm from
     * onCreate for the title and the menu.
     */
    protected void initUI() {
        backgroundView = findViewById(android.R.id.background);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Only activities other than GadgetActivityNoActionBar show the toolbar and use it as the
        // support action bar.
        if (!(this instanceof GadgetActivityNoActionBar)) {
            toolbar.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar);
            ActionBarUtils.setColor(getSupportActionBar());
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
        setTitle();
        loadBackground();
        adjustSlidingMenu();
    }

    protected void loadGadgets(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the earlier fragments itself, so adding them
        // again here would create duplicates.
        if (savedInstanceState == null) {
            try {
                // main arguments
                Bundle bundle = getIntent().getBundleExtra(BUNDLE);
                // Must be a Fragment class name. If it cannot be instantiated,
                // Fragment.instantiate throws InstantiationException, and the catch below shows an
                // error toast instead of crashing.
                String fragmentName = getIntent().getStringExtra(FRAGMENT_NAME);
                //create gadget
                Fragment mainFragmentInstance = Fragment.instantiate(this, fragmentName, bundle);

                // subgadget
                SubGadgetFragment subGadgetFragment = new SubGadgetFragment();
                // The sub-gadget fragment receives the same argument bundle as the main gadget
                // fragment.
                subGadgetFragment.setArguments(bundle);

                // apply fragments
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, mainFragmentInstance, fragmentName)
                        .replace(R.id.subgadgets, subGadgetFragment)
                        .commit();

                // Tabs are built only after the fragment exists, because the gadget fragment
                // supplies the tab list.
                initTabs(mainFragmentInstance);

            } catch (Fragment.InstantiationException e) {
                Toaster.showError(this, "This gadget is not implemented yet");
                e.printStackTrace();
            }
        }
    }

    private void initTabs(Fragment fragment) {
        // Only GadgetFragment instances supply tabs, and only when the layout contains a
        // tabLayout.
        if (fragment instanceof GadgetFragment && tabLayout != null) {
            tabLayout.addOnTabSelectedListener(mOnTabSelectedListener);
            ActionBarUtils.addTabsFromList(this, ((GadgetFragment) fragment).onTabsCreate(this), tabLayout);
        }
    }

    /**
     * Replaces the container without a tag and without a back-stack entry, so pressing Back does
     * not return to the previous tab's fragment.
     */
    private void openFragment(Class<? extends Fragment> fragmentClass, Bundle bundle) {
        Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), bundle);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public void onBackPressed() {
        // Back handling runs in order. An open sliding menu closes first. Then the first visible
        // fragment that implements OnBackPressedListener may consume the press, and if it does
        // not, its child back stack is popped if non-empty. Only if neither happens does the
        // default behaviour run.
        if (!closeSlidingMenu()) {
            FragmentManager fm = getSupportFragmentManager();
            for (Fragment fragment : fm.getFragments()) {
                if (fragment != null && fragment.isVisible() && fragment instanceof OnBackPressedListener) {
                    if (((OnBackPressedListener) fragment).onBackPressed()) return;

                    // otherwise pop the fragment's own child back stack, if any
                    FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                    if (childFragmentManager.getBackStackEntryCount() > 0) {
                        childFragmentManager.popBackStack();
                        return;
                    }
                }
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Waits for the first layout in which the background height differs from before, such as
        // after rotation. The listener then removes itself and reloads the image so centerCrop
        // fits the new size.
        if (backgroundView != null) {
            final int oldHeight = backgroundView.getHeight();
            backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (backgroundView.getHeight() != oldHeight) {
                        backgroundView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        loadBackground();
                    }
                }
            });
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onNewGadgetSelected(String gadgetKey, long gadgetId) {
        gadgetTransactionImpl.onNewGadgetSelected(gadgetKey, gadgetId);
    }

    @Override
    public boolean onSupportNavigateUp() {
        boolean superResult = false;
        // Pops the activity's own fragment back stack first. With an empty stack, root-launched
        // screens use the default up navigation and others just finish. Popping or finishing
        // returns false.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            if (mIsCallingFromRoot) {
                superResult = super.onSupportNavigateUp();
            } else {
                finish();
            }
        }

        return superResult;
    }

    @Override
    public void onLocationSettingsResolverSet(LocationSettingsApiResolver resolver) {

    }

    @Override
    public void onGadgetChildSelected(Class<? extends Fragment> fragmentClass, Bundle bundle, boolean addToBackStack) {
        gadgetTransactionImpl.onGadgetChildSelected(fragmentClass, bundle, addToBackStack);
    }

    @NonNull
    protected static Intent getStartIntent(Context context, String fragmentName, Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(FRAGMENT_NAME, fragmentName);
        intent.putExtra(BUNDLE, bundle);
        return intent;
    }

    /**
     * The subgadgets container is used without a null check, so the layout must contain it. The
     * image is loaded only when settings provide one and backgroundView exists.
     */
    private void loadBackground() {
        AppContentSettings contentSettings = AppContentSettings.getInstance();
        FrameLayout subgadgets = (FrameLayout) findViewById(R.id.subgadgets);
        subgadgets.setBackgroundColor(contentSettings.getBackgroundColor());

        Photo backgroundImage = contentSettings.getBackgroundImage(this);
        if (backgroundImage != null && backgroundView != null) {
            mBackgroundTarget = new GlideBackgroundTarget(backgroundView);
            Glide.with(this)
                    .load(backgroundImage.getOriginal())
                    .asBitmap()
                    .centerCrop()
                    .into(mBackgroundTarget);
        }

        // background opacity
        View bgOverlay = findViewById(R.id.rlBgOverlay);
        if (bgOverlay != null) {
            int color = Color.WHITE;
            float bgOpacity = contentSettings.getBackgroundOpacity();
            // Overlay alpha is the inverse of the opacity setting, applied to white. For opacity
            // 0.5, (int)(255*0.5) gives 127, a half-transparent white; 0.75 gives (int)63.75 = 63,
            // mostly transparent; 1 gives 0, so the image shows fully.
            int fixedColor = Color.argb((int) (255 * (1f - bgOpacity)), Color.red(color), Color.green(color), Color.blue(color));
            bgOverlay.setBackgroundColor(fixedColor);
        }
    }


    /**
     * Runs a synchronous Realm transaction only to read the gadget whose "id" equals mGadgetId. If
     * no such gadget exists, the title is left unchanged.
     */
    private void setTitle() {
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                RealmGadget gadget = realm.where(RealmGadget.class).equalTo("id", mGadgetId).findFirst();
                if (gadget != null) {
                    BaseGadgetActivity.this.setTitle(gadget.getTitle());
                }
            }
        });
    }

    private void adjustSlidingMenu() {
        AppContentSettings contentSettings = AppContentSettings.getInstance();
        slidingMenu = new SlidingMenu(this);
        // The menu opens from the right and responds only to touches within the margin threshold
        // of the edge.
        slidingMenu.setMode(SlidingMenu.RIGHT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
        slidingMenu.setTouchmodeMarginThreshold(getResources().getDimensionPixelSize(R.dimen.sliding_menu_margin));
        // The behind offset is 30% of the screen width, so the menu covers the remaining 70%. For
        // example, on a 1080px-wide screen the offset is 324 and the menu is 756px wide.
        int behindOffset = (int) (getResources().getDisplayMetrics().widthPixels * 0.3);
        slidingMenu.setBehindOffset(behindOffset);
        // The action-bar flag mirrors the toolbar choice made in initUI.
        boolean withActionBar = !(this instanceof GadgetActivityNoActionBar);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT, withActionBar);
        slidingMenu.setMenu(R.layout.sliding_menu);
        slidingMenu.setShadowWidthRes(R.dimen.sliding_menu_shadow_width);
        slidingMenu.setShadowDrawable(R.drawable.sliding_menu_shadow);
        //backgrounds
        slidingMenu.setBackgroundColor(contentSettings.getBackgroundColor());


        // The menu view exists only after setMenu, so this lookup has to come after that call.
        rvMenuItems = (RecyclerView) slidingMenu.getMenu().findViewById(R.id.rvMenuItems);
        rvMenuItems.setLayoutManager(new LinearLayoutManager(this));
        rvMenuItems.setNestedScrollingEnabled(false);

        // refresh & init already saved gadgets
        mRealm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Lists only top-level, finished gadgets. The results are live, so the change
                // listener redraws the menu whenever they change.
                mGadgetResults = realm.where(RealmGadget.class).equalTo("isSub", false).equalTo("isFinished", true).findAll();
                BaseGadgetActivity.this.setGadgetsMenu(mGadgetResults);
                //watch for changes
                mGadgetResults.addChangeListener(BaseGadgetActivity.this);
            }
        });
    }

    @Override
    public void onChange(RealmResults<RealmGadget> element) {
        setGadgetsMenu(element);
    }

    private void setGadgetsMenu(List<RealmGadget> realmGadgets) {
        mSlidingMenuAdapter = new SlidingMenuAdapter(this);
        mSlidingMenuAdapter.setData(realmGadgets);
        mSlidingMenuAdapter.setOnGadgetItemClickListener(this);
        rvMenuItems.setAdapter(mSlidingMenuAdapter);
    }

    /**
     * Returns true only when an open menu was closed with animation, which lets onBackPressed
     * treat the press as handled.
     */
    public boolean closeSlidingMenu() {
        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.toggle(true);
            return true;
        }
        return false;
    }

    @Override
    public void onGadgetClicked(RealmGadget gadget) {
        Intent startMainIntent = new Intent(this, MainActivity.class);
        // CLEAR_TOP, a standard Intent flag, returns to an existing MainActivity and finishes the
        // activities above it. Id and key extras are added only for a non-null gadget; a null
        // gadget just opens MainActivity.
        startMainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (gadget != null) {
            Bundle bundle = new Bundle();
            bundle.putLong(GADGET_ID_EXTRA, gadget.getId());
            bundle.putString(GADGET_KEY_EXTRA, gadget.getKey());
            startMainIntent.putExtras(bundle);
        }
        startActivity(startMainIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // remove all callbacks
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(mOnTabSelectedListener);
        }
        if (mGadgetResults != null) {
            mGadgetResults.removeChangeListener(this);
        }

        mRealm.close();
    }
}
