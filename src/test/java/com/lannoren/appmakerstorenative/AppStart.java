/*
 * Robolectric test that starts the TestApp and builds MainActivity through its lifecycle. It waits
 * until a RecyclerView inside the container shows at least one row, then prints every visible text
 * on the screen.
 */
package com.lannoren.appmakerstorenative;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The start: launches the app in Robolectric against the back-end stand-in with the sample data and
 * prints what the screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    private final TestApp mApp = new TestApp();

    @After
    public void tearDown() {
        // @After runs even when the test fails, so the app started in the test is always stopped.
        mApp.stop();
    }

    @Test
    public void start() throws Exception {
        mApp.start();
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        TestApp.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View list = activity.findViewById(R.id.container);
                // The container may not exist yet; when it does, the search goes down through its
                // children.
                return list != null && findRecyclerWithItems(list);
            }
        });
        System.out.println("---- screen ----");
        // Reads from the decor view, so the action bar and tabs are printed along with the list.
        for (String text : TestApp.visibleTexts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        System.out.println("----------------");
    }

    /**
     * Depth-first search that stops at the first RecyclerView with children.
     */
    private static boolean findRecyclerWithItems(View view) {
        if (view instanceof RecyclerView) {
            // A RecyclerView ends the search of its branch, and getChildCount counts rows laid
            // out, not adapter items.
            return ((RecyclerView) view).getChildCount() > 0;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findRecyclerWithItems(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
