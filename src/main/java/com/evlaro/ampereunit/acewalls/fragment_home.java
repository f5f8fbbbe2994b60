/*
 * Fragment whose view is just the inflated home layout; the container only supplies layout
 * parameters, because attachToRoot is false.
 */
package com.evlaro.ampereunit.acewalls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class fragment_home extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }
}
