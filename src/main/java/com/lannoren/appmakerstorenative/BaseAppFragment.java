package com.lannoren.appmakerstorenative;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;

import io.realm.Realm;

/**
 * Base of the app's fragments: the host's spice manager, one Realm open from onCreate to
 * onDestroy, and a loading overlay over the activity's content.
 */
public class BaseAppFragment extends Fragment {

    private Realm mRealm;
    private View mLoadingView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRealm = Realm.getDefaultInstance();
    }

    public AppSpiceManager getSpiceManager() {
        return ((BaseAppActivity) getActivity()).getSpiceManager();
    }

    public Realm getRealm() {
        return mRealm;
    }

    /**
     * Shows or hides a progress overlay that also swallows touches. Callbacks may call this after
     * the fragment is detached, so without an activity nothing new is created.
     */
    public void setLoadingEnabled(boolean enabled) {
        if (mLoadingView == null) {
            if (!enabled || getActivity() == null) return;
            FrameLayout overlay = new FrameLayout(getActivity());
            overlay.setClickable(true);
            overlay.addView(new ProgressBar(getActivity()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            ViewGroup content = (ViewGroup) getActivity().findViewById(android.R.id.content);
            content.addView(overlay, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mLoadingView = overlay;
        }
        mLoadingView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroyView() {
        // The overlay lives in the activity's content, so it goes with this fragment's view. A new
        // content view may already have dropped it.
        if (mLoadingView != null) {
            ViewGroup parent = (ViewGroup) mLoadingView.getParent();
            if (parent != null) {
                parent.removeView(mLoadingView);
            }
            mLoadingView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mRealm.close();
    }
}
