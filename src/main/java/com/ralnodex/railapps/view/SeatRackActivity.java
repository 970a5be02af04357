/*
 * Shows a train's bogies as a list and, when a bogie row is tapped, opens a coach detail fragment
 * in the detail container. onCreate stores a fresh CoachClassCatalog in the static seatRackData
 * and hands the adapter the shared BogieRegistry.bogies list. The adapter's click listener later
 * reads both, so the activity must be created before any row is clicked. Row 0 uses its own engine
 * layout and gets no click listener. Every other row carries its Bogie as the view tag for the
 * listener to read back.
 */
package com.ralnodex.railapps.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.coach.detail.BogieRegistry;
import app.coach.detail.CoachClass;
import app.coach.detail.CoachClassCatalog;
import app.coach.detail.CoachDetailFragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rail.hyderabad.R;

import java.util.List;
import java.util.Objects;

public class SeatRackActivity extends AppCompatActivity {
    /**
     * Static so the shared click listener can reach it without holding an activity; it is replaced
     * with a new catalog on every onCreate.
     */
    public static CoachClassCatalog seatRackData;
    public RecyclerView itemList;

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar's up arrow behaves like the back button, and returning true marks the
        // navigation as handled.
        onBackPressed();
        return true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_list);
        String num = getIntent().getStringExtra("TrainNo");
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        itemList = findViewById(R.id.item_list);
        seatRackData = new CoachClassCatalog();
        // The adapter gets the registry's list itself, and the click listener indexes
        // BogieRegistry.bogies directly, so both read the same list.
        itemList.setAdapter(new SeatAdapter(this, BogieRegistry.bogies));
    }

    public static class SeatAdapter
            extends RecyclerView.Adapter<SeatAdapter.SeatViewHolder> {
        public SeatRackActivity activity;

        public final List<BogieRegistry.Bogie> items;
        /**
         * One listener instance is shared by all non-engine rows; it knows which row was tapped
         * only through the Bogie stored as the view's tag.
         */
        public final View.OnClickListener itemClickListener = v -> {
            BogieRegistry.Bogie item = (BogieRegistry.Bogie) v.getTag();
            Bundle arguments = new Bundle();
            arguments.putString("item_id", item.id);
            int pos;
            try {
                // The bogie id doubles as the index into the registry; a non-numeric id falls back
                // to index 1 instead of failing.
                pos = Integer.valueOf(item.id);
            } catch (NumberFormatException e) {
                pos = 1;
            }
            // pick the coach layout from the bogie's type code
            String name = BogieRegistry.bogies.get(pos).name;
            CoachClass coach;
            // Order matters: the exact codes GEN, SLR and LUG are tested before the prefix tests,
            // so SLR maps to classes.get(0) even though it starts with S, while S1 maps to get(1),
            // B2 to get(2) and A1 to get(3); L gives a null coach and any other name falls back to
            // get(0).
            if (name.contentEquals("L"))
                coach = null;
            else if (name.contentEquals("GEN") || name.contentEquals("SLR") || name.contentEquals("LUG"))
                coach = seatRackData.classes.get(0);
            else if (name.startsWith("S"))
                coach = seatRackData.classes.get(1);
            else if (name.startsWith("B"))
                coach = seatRackData.classes.get(2);
            else if (name.startsWith("A"))
                coach = seatRackData.classes.get(3);
            else
                coach = seatRackData.classes.get(0);
            CoachDetailFragment fragment = new CoachDetailFragment(coach);
            fragment.setArguments(arguments);
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // replace removes whatever detail fragment is already in the container and tags the
            // new one with the bogie id.
            transaction.replace(R.id.item_detail_container, fragment, item.id);
            transaction.commit();
        };

        public SeatAdapter(SeatRackActivity activity, List<BogieRegistry.Bogie> items) {
            this.items = items;
            this.activity = activity;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 gets view type 0, which onCreateViewHolder turns into the engine
            // layout; every other position is type 1.
            final int ENGINE_NO = 0;
            if (position == ENGINE_NO)
                return ENGINE_NO;
            else return 1;
        }

        @Override
        public SeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            if (viewType == 0) {
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list_engine, parent, false);
            } else
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_list_content, parent, false);
            return new SeatViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final SeatViewHolder holder, int position) {
            // The number shown is the list position, so the engine row reads 0 and the bogies
            // count up from 1.
            holder.bogieNumberText.setText("" + position);
            holder.contentText.setText(items.get(position).name);
            // itemClickListener casts this tag back to a Bogie.
            holder.itemView.setTag(items.get(position));
            if (position != 0) //skip engine item
                holder.itemView.setOnClickListener(itemClickListener);

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public class SeatViewHolder extends RecyclerView.ViewHolder {
            public final TextView bogieNumberText;
            public final TextView contentText;
            public ImageView imageView;

            public SeatViewHolder(View view) {
                super(view);
                bogieNumberText = view.findViewById(R.id.id_text_bogienumber);
                contentText = view.findViewById(R.id.content);
                imageView = view.findViewById(R.id.imageView);
            }
        }
    }
}
