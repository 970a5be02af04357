/*
 * Supplies a spinner whose rows split each string in city into a head made of its first two
 * characters and a body made of everything from the fourth character on. getItem always returns
 * null and getItemId always returns 0, so selection has to be read by position.
 */
package app.melbetor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rail.hyderabad.R;

public class SpinnerItemAdapter extends BaseAdapter{

    public String[] city;
    public LayoutInflater inflater;

    public SpinnerItemAdapter(Context applicationContext, String[] city) {
        this.city = city;
        inflater = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return city.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused and only its texts are rewritten.
        if (view==null)
            view = inflater.inflate(R.layout.custom_spinner_items, viewGroup, false);
        TextView sub = (TextView) view
                .findViewById(R.id.body);
        TextView head = (TextView) view
                .findViewById(R.id.sub);
        // For example, "AB-Name" shows "AB" in the view with ID sub and "Name" in the view with ID
        // body; the third character is never shown. Each string needs at least three characters.
        head.setText(city[i].substring(0,2));
        sub.setText(city[i].substring(3));
        return view;
    }
}
