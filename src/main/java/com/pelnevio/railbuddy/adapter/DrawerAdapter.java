/*
 * Backs a drawer list with a list of strings held by this adapter rather than by the base
 * ArrayAdapter. addItem, add and addAll append to that list and call notifyDataSetChanged so the
 * list redraws. getCount and getView read the same list, so the entries added through these
 * methods are the rows shown.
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

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DrawerAdapter extends ArrayAdapter {
    private int layoutId;
    private Context context;
    /**
     * Holds the row strings. getView casts each entry to CharSequence, so only strings may be
     * added here.
     */
    List items = null;

    public DrawerAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context = context;
        this.layoutId = layoutId;
        items = new ArrayList<String>();
    }

    public void addItem(String item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void add(Object item) {
        addItem((String) item);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void addAll(Collection collection) {
        items.addAll(collection);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = 0;
        try {
            size = items.size();
        } catch (NullPointerException ex) {

        }

        return size;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // A recycled row is reused as is; only a missing row is inflated.
        if (view == null) {
            // The context given to the constructor must be an Activity, or this cast throws
            // ClassCastException.
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            // attachToRoot is false because the list view attaches the returned row itself.
            view = layoutInflater.inflate(layoutId, parent, false);
        }

        CharSequence item = (CharSequence) items.get(position);
        // The layout passed as layoutId must contain a TextView with id drawerListItem.
        TextView textView = (TextView) view.findViewById(R.id.drawerListItem);
        textView.setText(item);

        return view;
    }
}
