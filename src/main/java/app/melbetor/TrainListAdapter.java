/*
 * Shows saved searches as card rows and opens a live-status screen when one is tapped.
 * onBindViewHolder fills each card from the SearchCriteria at its position: source goes in the
 * number field, destination in the name field and the class-pair codes in the station field. A tap
 * sends the train number and name to TrainLiveStatus, adds station names and codes when the entry
 * has a class pair, and launches from the host fragment, which it also stores in the static
 * lastHost.
 */
package app.melbetor;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.model.TravelClassPair;
import app.ui.TrainSearchFragment;
import app.util.SearchCriteria;

import com.ralnodex.railapps.view.TrainLiveStatus;
import com.rail.hyderabad.R;

import java.util.ArrayList;

public class TrainListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Static, so it keeps the host of the latest tap beyond this adapter; the assignment compiles
     * only because TrainSearchFragment is a subtype of ItemSelectionListener.
     */
    public static ItemSelectionListener lastHost;
    public ArrayList<SearchCriteria> trains;
    public TrainSearchFragment host;
    public interface ItemSelectionListener {

    }
    public class TrainViewHolder extends RecyclerView.ViewHolder
    {
        public CardView card;
        public TextView numberText;
        public TextView nameText;
        public TextView stationText;

        public TrainViewHolder(CardView v)
        {
            super(v);
            card = v;
            numberText = (TextView) v.findViewById(R.id.fieldNum);
            nameText = v.findViewById(R.id.fieldName);
            stationText = v.findViewById(R.id.fieldStn);
        }

    }

    public TrainListAdapter(ArrayList<SearchCriteria> values, TrainSearchFragment host) {
        trains = values;
        this.host = host;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p1, int p2)
    {
        // The root of the recetitem layout must be a CardView, or this cast throws.
        CardView v = (CardView) LayoutInflater.from(
                                   p1.getContext()).inflate(R.layout.recetitem,
                                                            p1, false);
        TrainViewHolder vh = new TrainViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rvh, int p)
    {
        // Every holder comes from onCreateViewHolder, which builds only TrainViewHolder.
        TrainViewHolder holder = (TrainViewHolder) rvh;
        holder.numberText.setText(trains.get(p).source);
        holder.nameText.setText(trains.get(p).destination);
        TravelClassPair classPair = trains.get(p).classPair;
        // Both locals read the same field, so the test only checks classPair for null; codes "A"
        // and "B" would show as "A-B".
        TravelClassPair history = trains.get(p).classPair;
        if (classPair != null && history != null)
        {
            holder.stationText.setText(classPair.fromClass.code + "-" + history.toClass.code);
        }
        else
        {
            // Cleared so that a recycled card does not keep the previous entry's text.
            holder.stationText.setText("");
        }
        // The listener is replaced on every bind and reads the list at p only when tapped; with no
        // host, a tap does nothing.
        rvh.itemView.setOnClickListener(view -> {
            if (host != null)
            {
                TrainListAdapter.lastHost = host;
                String trainNo = trains.get(p).source;
                String trainName = trains.get(p).destination;
                TravelClassPair route = trains.get(p).classPair;
                Fragment fragment = host;
                Intent intent = new Intent(fragment.getContext(), TrainLiveStatus.class);
                intent.putExtra("trainNo", trainNo);
                intent.putExtra("tname", trainName);
                // A search saved without its class pair opens with the train alone.
                if (route == null)
                {
                    fragment.startActivity(intent);
                    return;
                }
                intent.putExtra("sourcestn", route.fromClass.getName());
                intent.putExtra("deststn", route.toClass.getName());
                intent.putExtra("srcCode", route.fromClass.code);
                intent.putExtra("dstCode", route.toClass.code);
                fragment.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return trains.size();
    }
}
