package com.pelnevio.railbuddy;

import android.view.View;

/**
 * Click listener to handle back navigation when the user is on a fragment other than
 * the home view.
 */
class NavigateBackListener implements android.view.View.OnClickListener {

    final MyActivity activity;

    NavigateBackListener(MyActivity activity){ this.activity = activity; }


    @Override
    public void onClick(View v) {

        // Does nothing when the back stack is empty; otherwise onBackStackChanged then
        // re-evaluates the drawer lock.
        activity.getFragmentManager().popBackStack();

    }

}
