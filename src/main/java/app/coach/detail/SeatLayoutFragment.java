/*
 * Inflates a single seat-layout page, picking the layout from the coach class code and, for
 * sleeper class only, from the page index the pager supplies.
 */
package app.coach.detail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.rail.hyderabad.R;

public class SeatLayoutFragment extends Fragment
{
    public int index;
    public CoachClass coachClass;
    public SeatLayoutFragment(CoachClass coachClass, int index)
    {
        this.coachClass = coachClass;
        this.index = index;
    }

    @Override
    public View onCreateView(LayoutInflater p1, ViewGroup p2, Bundle p3)
    {
        int resId;
        if (this.coachClass.code.equals("S"))
        {
            // With the catalog's sleeper count of 2, page 0 gets seatlyt_sl_lhb and page 1 gets
            // seatlyt_sl_icf.
            if (this.index == 0)
                resId = R.layout.seatlyt_sl_lhb;
            else
                resId = R.layout.seatlyt_sl_icf;
        }
        else if(this.coachClass.code.equals("B"))
        {
            resId = R.layout.seatlyt_b1;
        }
        else if(this.coachClass.code.equals("A"))
        {
            resId = R.layout.seatlyt_1a_type1;
        }
        else if(this.coachClass.code.equals("GEN"))
        {
            resId = R.layout.seatlyt_2s;
        }
        else if(this.coachClass.code.equals("LUG"))
        {
            resId = R.layout.luggage;
        }
        else
        {
            // Codes not matched above fall back here; a null code would already have thrown at the
            // first equals call.
            resId = R.layout.seatlyt_cc_type1;
        }
        // Inflated without a parent, so the root's layout_ attributes are not applied.
        return p1.inflate(resId, null, false);
    }

}
