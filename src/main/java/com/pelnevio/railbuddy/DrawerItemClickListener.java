package com.pelnevio.railbuddy;

import android.view.View;
import android.widget.AdapterView;

/**
 * Click Listen handles the naviagtion on the left layout or menu.
 */
class DrawerItemClickListener implements AdapterView.OnItemClickListener {

    final MyActivity activity;

    DrawerItemClickListener(MyActivity activity){ this.activity = activity; }


    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {

        // The list position goes straight into showFragment's switch, so drawer item order must
        // match those cases.
        activity.showFragment(position);

    }

}
