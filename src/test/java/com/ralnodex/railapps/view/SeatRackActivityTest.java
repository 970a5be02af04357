/*
 * Opens SeatRackActivity for train 12727 and checks its list of coaches and the layout pages shown
 * when a coach is tapped. Helpers force exact 480×800 measure and layout passes so RecyclerView
 * and ViewPager create child views. page finds the shown page as the non-decor child whose left
 * edge matches the pager's scroll offset.
 */
package com.ralnodex.railapps.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rail.hyderabad.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeatRackActivityTest {

    /**
     * Scrolls first so the row at position is among the bound holders; without the layout pass
     * findViewHolderForAdapterPosition returns null.
     */
    private View row(SeatRackActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.item_list);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A tap commits a detail fragment, so idle comes first. The pager is then laid out so its
     * pages exist, and idled again for work posted by that layout.
     */
    private ViewPager tap(SeatRackActivity activity, int position) {
        row(activity, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View detail = activity.findViewById(R.id.item_detail_container);
        ViewPager pager = detail.findViewById(R.id.viewPager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }

    private String page(ViewPager pager, int index) {
        pager.setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        // Decor children such as a title strip are skipped. The content child whose left equals
        // scrollX is the one on screen after setCurrentItem without smooth scroll.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
            if (!lp.isDecor && child.getLeft() == pager.getScrollX()) {
                return ((TextView) child).getText().toString();
            }
        }
        throw new AssertionError("no page shown at " + index);
    }

    @Test
    public void bogiesOpenTheirCoachLayouts() {
        Intent intent = new Intent().putExtra("TrainNo", "12727");
        SeatRackActivity activity = Robolectric.buildActivity(SeatRackActivity.class, intent).setup().get();
        assertTrue((activity.getSupportActionBar().getDisplayOptions()
                & androidx.appcompat.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        RecyclerView list = activity.findViewById(R.id.item_list);
        // The train is shown as 25 rows.
        assertEquals(25, list.getAdapter().getItemCount());

        View engine = row(activity, 0);
        assertEquals("L", ((TextView) engine.findViewById(R.id.content)).getText().toString());
        // The row labelled "L" has no click listener, so it opens no layout.
        assertFalse(engine.hasOnClickListeners());
        View s1 = row(activity, 9);
        // Row 9 shows bogie number "9" with the label "S1".
        assertEquals("9", ((TextView) s1.findViewById(R.id.id_text_bogienumber)).getText().toString());
        assertEquals("S1", ((TextView) s1.findViewById(R.id.content)).getText().toString());

        ViewPager sleeper = tap(activity, 9);
        // A sleeper coach offers two pages, titled SLEEPER and GEN, holding the LHB and ICF layout
        // texts in that order.
        assertEquals(2, sleeper.getAdapter().getCount());
        assertEquals("SLEEPER", sleeper.getAdapter().getPageTitle(0));
        assertEquals("GEN", sleeper.getAdapter().getPageTitle(1));
        assertEquals(activity.getString(R.string.seatlyt_sl_lhb), page(sleeper, 0));
        assertEquals(activity.getString(R.string.seatlyt_sl_icf), page(sleeper, 1));

        ViewPager ac3 = tap(activity, 4);
        assertEquals(1, ac3.getAdapter().getCount());
        assertEquals("Type1", ac3.getAdapter().getPageTitle(0));
        assertEquals(activity.getString(R.string.seatlyt_b1), page(ac3, 0));
        // The detail fragment for row 4 is found under the tag "4", the tapped position.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("4"));
    }
}
