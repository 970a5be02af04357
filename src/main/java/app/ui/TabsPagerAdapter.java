/*
 * Supplies the main screen's pager with three fragments and their titles. Position 0 gives the
 * train search, 1 seat availability, and any other position PNR status, with titles taken from the
 * string resources in TITLES.
 */
package app.ui;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.rail.hyderabad.R;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The main screen's three tabs: trains between stations, seat availability and PNR status.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {

    /**
     * Its length sets the tab count, and its order must match the positions in getItem.
     */
    private static final int[] TITLES = {R.string.tab_trains, R.string.tab_seats, R.string.tab_pnr};

    public final Context context;

    public TabsPagerAdapter(FragmentManager fm, Context context, CompositeDisposable disposables) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) {
            return new TrainSearchFragment();
        } else if (position == 1) {
            return new SeatAvailFragment();
        }
        return new PnrFragment();
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must lie within TITLES, 0 to 2, or the array lookup throws.
        return context.getString(TITLES[position]);
    }
}
