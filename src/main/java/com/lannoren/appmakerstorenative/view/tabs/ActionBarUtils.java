package com.lannoren.appmakerstorenative.view.tabs;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.lannoren.appmakerstorenative.utils.AppContentSettings;

import java.util.List;

/**
 * Action bar and tab helpers. A missing action bar (or activity) is skipped.
 */
public class ActionBarUtils {

    public static void setTitle(Activity activity, String title) {
        if (activity instanceof AppCompatActivity) {
            ActionBar actionBar = ((AppCompatActivity) activity).getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(title);
            }
        }
    }

    /**
     * Paints the action bar in the app's main background colour once content is stored.
     */
    public static void setColor(ActionBar actionBar) {
        AppContentSettings contentSettings = AppContentSettings.getInstance();
        if (actionBar != null && contentSettings.isContentReady()) {
            actionBar.setBackgroundDrawable(new ColorDrawable(contentSettings.getMainBackgroundColor()));
        }
    }

    /**
     * Adds one tab per GadgetTab, tagged with it, and shows the tab bar when there are tabs. The
     * first tab added is selected, which tells the tab listeners already registered.
     */
    public static void addTabsFromList(Activity activity, List<GadgetTab> tabs, TabLayout tabLayout) {
        for (GadgetTab gadgetTab : tabs) {
            tabLayout.addTab(tabLayout.newTab().setText(gadgetTab.getTitle()).setTag(gadgetTab));
        }
        tabLayout.setVisibility(tabs.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
