/*
 * Supplies the pages of a coach-detail ViewPager: one new SeatLayoutFragment per position, with
 * the page count and tab titles read from the shared CoachClass.
 */
package app.melbetor;

import android.util.Log;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.coach.detail.CoachClass;
import app.coach.detail.SeatLayoutFragment;

public class CoachPagerAdapter extends FragmentPagerAdapter
{
    public CoachClass coachClass;
    public CoachPagerAdapter(FragmentManager fm, CoachClass coachClass)
    {
        super(fm);
        this.coachClass = coachClass;
    }

    @Override
    public int getCount()
    {
        Log.e("railinfo", "CoachViewPageAdapter.getCount " + coachClass.count);
        return this.coachClass.count;
    }

    @Override
    public Fragment getItem(int p1)
    {
        Log.e("railinfo", "CoachViewPageAdapter.getItem called");
        return new SeatLayoutFragment(this.coachClass, p1);
    }

    @Override
    public CharSequence getPageTitle(int pos)
    {
        // names has three slots, so a count above 3 would throw here; for S, with count 2, the
        // titles are SLEEPER and GEN.
        return this.coachClass.names[pos];
    }
}
