/*
 * Shows the detail screen for one bogie. onCreate, which the fragment lifecycle runs before
 * onCreateView, looks the bogie up in BogieRegistry by the "item_id" argument. onCreateView then
 * inflates item_detail and, only if a bogie was found, fills a tabbed ViewPager with seat-layout
 * pages for the coach class given to the constructor.
 */
package app.coach.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.melbetor.CoachPagerAdapter;

import com.google.android.material.tabs.TabLayout;
import com.rail.hyderabad.R;

public class CoachDetailFragment extends Fragment
{
    public BogieRegistry.Bogie bogie;
    public ViewPager viewPager;
    public CoachPagerAdapter pagerAdapter;
    public TabLayout tabLayout;

    public CoachClass coachClass;

    public CoachDetailFragment(CoachClass coachClass) {
        this.coachClass = coachClass;
    }

    @Override
    public View onCreateView(LayoutInflater p1, ViewGroup p2, Bundle p3) {
        View mRootView = p1.inflate(R.layout.item_detail, p2, false);
        if (bogie != null)
        {
            viewPager = mRootView.findViewById(R.id.viewPager);
            pagerAdapter = new CoachPagerAdapter(getChildFragmentManager(), coachClass);
            viewPager.setAdapter(pagerAdapter);

            tabLayout = mRootView.findViewById(R.id.tabLayoutid);
            tabLayout.setupWithViewPager(viewPager);
        }
        return mRootView;
    }

    @Override
    public void onCreate(Bundle p)
    {
        super.onCreate(p);
        // Arguments must be set before creation; an id missing from the registry leaves bogie null
        // and the screen without pages.
        bogie = BogieRegistry.bogiesById.get(getArguments().getString("item_id"));
    }

}
