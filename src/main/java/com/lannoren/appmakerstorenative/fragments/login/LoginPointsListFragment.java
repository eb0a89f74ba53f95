/*
 * Reads the first RealmUser from the fragment's Realm and adds rows to llPoints in order: each
 * Points entry, then one row per PointDetails under it. The total text is set afterwards. addRow
 * is the only place rows are built, and detail rows differ from title rows only by a left indent.
 */
package com.lannoren.appmakerstorenative.fragments.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannoren.appmakerstorenative.BaseAppFragment;
import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.realm.PointDetails;
import com.lannoren.appmakerstorenative.data.realm.Points;
import com.lannoren.appmakerstorenative.data.realm.RealmUser;

import java.util.Date;

/**
 * The stored user's points, one row with title and amount each followed by its details (date,
 * title, amount), under their total. No stored user shows a total of 0 and no rows.
 */
public class LoginPointsListFragment extends BaseAppFragment {

    public static LoginPointsListFragment newInstance() {
        return new LoginPointsListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_points_list, container, false);
        LinearLayout llPoints = (LinearLayout) view.findViewById(R.id.llPoints);

        // Stays 0 when no user is stored.
        int totalPoints = 0;
        // Only the first stored RealmUser is read.
        RealmUser realmUser = getRealm().where(RealmUser.class).findFirst();
        if (realmUser != null) {
            totalPoints = realmUser.getTotalPoints();
            // A null points list adds no rows but still shows the user's total.
            if (realmUser.getPoints() != null) {
                for (Points points : realmUser.getPoints()) {
                    addRow(inflater, llPoints, points.getTitle(), points.getAmount(), false);
                    for (PointDetails details : points.getDetails()) {
                        // A detail row's title is the formatted date (stored in milliseconds), two
                        // spaces, then the detail title.
                        addRow(inflater, llPoints, DataStore.LoginUser.DATE_FORMAT.format(new Date(details.getDate()))
                                + "  " + details.getTitle(), details.getAmount(), true);
                    }
                }
            }
        }
        ((TextView) view.findViewById(R.id.tvTotalPoints)).setText(getString(R.string.login_points_total, totalPoints));
        return view;
    }

    private void addRow(LayoutInflater inflater, LinearLayout llPoints, String title, int amount, boolean isDetails) {
        // Inflated against llPoints so its layout params apply, but attachToRoot is false, so the
        // row is added explicitly at the end of the method.
        View row = inflater.inflate(R.layout.list_item_login_points, llPoints, false);
        if (isDetails) {
            // Converts 16 dp to pixels, so a density of 2.0 gives a 32 px left indent. The other
            // three paddings are set to 0, replacing any padding the layout gave the row.
            row.setPadding((int) (16 * getResources().getDisplayMetrics().density), 0, 0, 0);
        }
        ((TextView) row.findViewById(R.id.tvPointsTitle)).setText(title);
        ((TextView) row.findViewById(R.id.tvPointsAmount)).setText(String.valueOf(amount));
        llPoints.addView(row);
    }
}
