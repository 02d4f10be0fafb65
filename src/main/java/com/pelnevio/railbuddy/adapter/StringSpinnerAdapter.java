/*
 * Adapts a caller-supplied list of strings to a spinner. The same list object is handed to the
 * base ArrayAdapter and kept in items. addItem, add and addAll write into the caller's list and
 * call notifyDataSetChanged. getPosition maps a string back to its index, and getView fills the
 * spinnerText TextView of the layout.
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

import java.util.Collection;
import java.util.List;

public class StringSpinnerAdapter extends ArrayAdapter {
    private int layoutId;
    private Context context;
    /**
     * This is the caller's list, not a copy. It must support add and addAll, or those calls throw
     * UnsupportedOperationException.
     */
    List items;

    public StringSpinnerAdapter(Context context, int layoutId, List items) {
        super(context, layoutId, items);
        this.layoutId = layoutId;
        this.context = context;
        this.items = items;
    }

    @SuppressWarnings("unchecked")
    public void addItem(String item) {
        items.add(item);
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    public void add(Object item) {
        addItem((String) item);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void addAll(Collection collection) {
        items.addAll(collection);
        notifyDataSetChanged();
    }

    public int indexOfItem(String item) {
        // Uses String equality and returns -1 for a string that is not present.
        return items.indexOf(item);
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
    public int getPosition(Object item) {
        // Any non-String argument throws ClassCastException.
        return indexOfItem((String) item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
            // The context given to the constructor must be an Activity for this cast to succeed.
            LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
            view = layoutInflater.inflate(layoutId, parent, false);
        }

        String item = (String) items.get(position);
        TextView textView = (TextView) view.findViewById(R.id.spinnerText);
        textView.setText(item);

        return view;
    }
}
