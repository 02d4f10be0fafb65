/*
 * Feeds a spinner from this adapter's own list of Stop objects. The closed spinner uses layoutId
 * and the open drop-down uses dropDownLayoutId. Each row shows the stop's name and carries the
 * stop's id as its tag. addAll and clear change the list and call notifyDataSetChanged.
 * getPosition maps a Stop back to its row through findStationIndex, so selecting a stop depends on
 * how Stop defines equality.
 */
package com.pelnevio.railbuddy.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelnevio.railbuddy.R;
import com.pelnevio.railbuddy.model.Stop;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StationSpinnerAdapter extends ArrayAdapter {
    List stations;
    private int layoutId;
    private int dropDownLayoutId;
    private Context context;

    public StationSpinnerAdapter(Context context, int layoutId,
            int dropDownLayoutId) {
        super(context, layoutId);
        this.dropDownLayoutId = dropDownLayoutId;
        this.layoutId = layoutId;
        this.context = context;
        stations = new ArrayList<Stop>();
    }

    /**
     * Returns -1 when the stop is not in the list. Matching goes through Stop.equals.
     */
    public int findStationIndex(Stop station) {
        return stations.indexOf(station);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void addAll(Collection stations) {
        this.stations.addAll(stations);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        stations.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = 0;
        try {
            size = stations.size();
        } catch (NullPointerException ex) {

        }
        return size;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // The drop-down row is inflated from its own layout, which must contain a TextView with id
        // spinnerText.
        if (view == null) {
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            view = layoutInflater.inflate(dropDownLayoutId, parent, false);
        }

        Stop station = (Stop) stations.get(position);

        TextView tv = (TextView) view.findViewById(R.id.spinnerText);
        tv.setText(station.getName());
        // The stop's id rides along as the view's tag next to the displayed name.
        tv.setTag(station.getId());

        return view;
    }

    @Override
    public int getPosition(Object stop) {
        // The argument must be a Stop; any other object throws ClassCastException.
        return findStationIndex((Stop) stop);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            view = layoutInflater.inflate(layoutId, parent, false);
        }

        Stop station = (Stop) stations.get(position);

        TextView tv;
        // Only a layout whose root has the id spinnerCustomId is searched for its spinnerText
        // child.
        if (view.getId() == R.id.spinnerCustomId) {
            tv = (TextView) view.findViewById(R.id.spinnerText);
        } else {
            tv = (TextView) View.inflate(context, android.R.layout.simple_spinner_item, null);
        }

        tv.setText(station.getName());
        tv.setTag(station.getId());

        return view;
    }
}
