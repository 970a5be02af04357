/*
 * Shows the live-station results screen and runs a three-way segmented filter (all, local,
 * non-local) whose look is changed only by click handlers. Each handler tints the clicked
 * segment's drawable with the selected colour and gives it white text. It tints the other two
 * segments with the unselected colour and the normal station text colour. The handlers only
 * restyle views: no filter value is stored or passed on, so nothing else here reads which segment
 * is active. The three TextView fields are set in onViewCreated and must not be used before then.
 */
package app.ui;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.rail.hyderabad.R;

public class LiveStationFragment extends Fragment {

  /**
   * Segment views set in onViewCreated; each click handler reaches the two sibling segments
   * through these fields rather than through the clicked view.
   */
  public TextView filterLocal, filterNonLocal, filterAll;

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Inflated with attachToRoot false, because the fragment manager adds the returned view to the
    // container itself.
    View view = inflater.inflate(R.layout.live_station_results_fragment, container, false);
    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    filterAll = view.findViewById(R.id.live_filter_all);
    filterLocal = view.findViewById(R.id.live_filter_local);
    filterNonLocal = view.findViewById(R.id.live_filter_non_local);

    RecyclerView recyclerView = view.findViewById(R.id.live_station_rl);

    // Local segment selected. Each drawable is mutated before tinting, so the colour filter stays
    // on that instance and does not spread to other views that share the same cached resource
    // state.
    filterLocal.setOnClickListener(localFilter -> {
      Drawable localFilterBg =
          getResources().getDrawable(
              R.drawable.box_unselected);
      localFilterBg.mutate().setColorFilter(
          getResources().getColor(
              R.color.live_filter_selected_color), PorterDuff.Mode.SRC_IN);
      localFilter.setBackground(localFilterBg);
      filterLocal.setTextColor(
          getResources().getColor(R.color.white));

      // The all segment keeps its left_rounded_selected shape but is tinted with the unselected
      // colour, so the colour filter, not the shape file, decides whether a segment looks
      // selected.
      Drawable allFilterBg =
          getResources().getDrawable(R.drawable.left_rounded_selected);
      allFilterBg.mutate().setColorFilter(
          getResources().getColor(
              R.color.live_filter_unselected_color), PorterDuff.Mode.SRC_IN);
      filterAll.setBackground(allFilterBg);
      filterAll.setTextColor(
          getResources().getColor(R.color.live_stn_Text_color));

      Drawable nonlocalFilterBg =
          getResources().getDrawable(R.drawable.right_rounded_unselected);
      nonlocalFilterBg.mutate().setColorFilter(
          getResources().getColor(
              R.color.live_filter_unselected_color), PorterDuff.Mode.SRC_IN);
      filterNonLocal.setBackground(nonlocalFilterBg);
      filterNonLocal.setTextColor(getResources().getColor(R.color.live_stn_Text_color));
    });

    // Non-local segment selected; the lambda parameter is the clicked view, here filterNonLocal,
    // whatever its name says.
    filterNonLocal.setOnClickListener(localFilter -> {
      Drawable localFilterBg =
          getResources().getDrawable(R.drawable.right_rounded_unselected);
      localFilterBg.mutate().setColorFilter(
          getResources().getColor(
              R.color.live_filter_selected_color), PorterDuff.Mode.SRC_IN);
      localFilter.setBackground(localFilterBg);
      filterNonLocal.setTextColor(
          getResources().getColor(R.color.white));

      Drawable allFilterBg =
          getResources().getDrawable(R.drawable.left_rounded_selected);
      allFilterBg.mutate().setColorFilter(
          getResources().getColor(
              R.color.live_filter_unselected_color), PorterDuff.Mode.SRC_IN);
      filterAll.setBackground(allFilterBg);
      filterAll.setTextColor(
          getResources().getColor(R.color.live_stn_Text_color));

      // This box drawable goes to the local segment below, restoring the middle box shape in the
      // unselected tint.
      Drawable nonlocalFilterBg =
          getResources().getDrawable(R.drawable.box_unselected);
      nonlocalFilterBg.mutate().setColorFilter(
          getResources().getColor(
              R.color.live_filter_unselected_color), PorterDuff.Mode.SRC_IN);
      filterLocal.setTextColor(getResources().getColor(R.color.live_stn_Text_color));
      filterLocal.setBackground(nonlocalFilterBg);
    });

    // All segment selected: the same three-way restyle, with the left-rounded shape tinted as
    // selected and the other two reset to the unselected look.
    filterAll.setOnClickListener(localFilter -> {
      Drawable localFilterBg =
          getResources().getDrawable(R.drawable.left_rounded_selected);
      localFilterBg.mutate().setColorFilter(
          getResources().getColor(
              R.color.live_filter_selected_color), PorterDuff.Mode.SRC_IN);
      localFilter.setBackground(localFilterBg);
      filterAll.setTextColor(
          getResources().getColor(R.color.white));


      filterLocal.setTextColor(getResources().getColor(R.color.live_stn_Text_color));
      Drawable nonlocalFilterBg =
          getResources().getDrawable(R.drawable.box_unselected);
      nonlocalFilterBg.mutate().setColorFilter(
          getResources().getColor(
              R.color.live_filter_unselected_color), PorterDuff.Mode.SRC_IN);
      filterLocal.setBackground(nonlocalFilterBg);

      filterNonLocal.setTextColor(getResources().getColor(R.color.live_stn_Text_color));
      Drawable nonlocalFilterBg1 =
          getResources().getDrawable(R.drawable.right_rounded_unselected);
      nonlocalFilterBg1.mutate().setColorFilter(
          getResources().getColor(
              R.color.live_filter_unselected_color), PorterDuff.Mode.SRC_IN);
      filterNonLocal.setBackground(nonlocalFilterBg1);
    });
  }
}
