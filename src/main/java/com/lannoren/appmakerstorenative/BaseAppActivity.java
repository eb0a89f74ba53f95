package com.lannoren.appmakerstorenative;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lannoren.appmakerstorenative.data.network.AppSpiceManager;

/**
 * Base of the app's activities: owns the spice manager, which runs from onStart to onStop.
 * Requests executed before onStart wait in its queue until it starts.
 */
public class BaseAppActivity extends AppCompatActivity {

    private final AppSpiceManager mSpiceManager = new AppSpiceManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A plain layout with R.id.container, so the lock and status screens have a place before
        // a subclass sets its own layout.
        setContentView(R.layout.activity_base);
    }

    @Override
    protected void onStart() {
        mSpiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        mSpiceManager.shouldStop();
        super.onStop();
    }

    public AppSpiceManager getSpiceManager() {
        return mSpiceManager;
    }
}
