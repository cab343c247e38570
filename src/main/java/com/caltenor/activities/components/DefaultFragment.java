/*
 * Shows a fixed layout with no logic: onCreateView inflates it into the container without
 * attaching it, leaving the fragment manager to add the view.
 */
package com.caltenor.activities.components;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.caltenor.R;

public class DefaultFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_default, container, false);
    }
}
