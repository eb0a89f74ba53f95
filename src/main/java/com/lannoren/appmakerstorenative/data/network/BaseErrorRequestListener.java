package com.lannoren.appmakerstorenative.data.network;

import android.app.Activity;

import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.lannoren.appmakerstorenative.utils.Toaster;

import java.lang.ref.WeakReference;

/**
 * An ErrorRequestListener tied to an activity. It holds the activity weakly, so getActivity()
 * returns null once the activity is gone. By default a back-end error is shown as a message and a
 * missing network is ignored.
 */
public abstract class BaseErrorRequestListener<T> extends AppSpiceManager.ErrorRequestListener<T> {

    private final WeakReference<Activity> mActivity;

    public BaseErrorRequestListener(Activity activity) {
        mActivity = new WeakReference<>(activity);
    }

    protected Activity getActivity() {
        return mActivity.get();
    }

    @Override
    public void onRequestFailure(int statusCode, ErrorResponse errorResponse) {
        Activity activity = getActivity();
        if (activity != null) {
            Toaster.showError(activity, errorResponse.error.message);
        }
    }

    @Override
    public void onNoNetwork() {
        // Nothing to show by default; subclasses stop their progress here.
    }
}
