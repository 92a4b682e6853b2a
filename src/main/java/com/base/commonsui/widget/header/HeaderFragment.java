/*
 * Inflates a header layout and exposes four container slots, for the left, center, right and
 * bottom, so callers can add their own views. Each getter returns null until onCreateView has run.
 * The layout id is assigned only where the field is declared.
 */
package com.base.commonsui.widget.header;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.base.commonsui.R;

public class HeaderFragment extends Fragment {

    private ViewGroup mAreaLeft;
    private ViewGroup mAreaCenter;
    private ViewGroup mAreaRight;
    private ViewGroup mAreaBottom;

    private int mLayoutResId = R.layout.header;

    /**
     * init ui elements
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null parent: the view is not attached here, and the fragment manager attaches the
        // returned root.
        View v = inflater.inflate(mLayoutResId,null);
        mAreaLeft = (ViewGroup) v.findViewById(R.id.area_header_left);
        mAreaCenter = (ViewGroup) v.findViewById(R.id.area_header_center);
        mAreaRight = (ViewGroup) v.findViewById(R.id.area_header_right);
        mAreaBottom= (ViewGroup) v.findViewById(R.id.area_header_bottom);
        return v;
    }

    /**
     * Callers add child views to this container to fill the left slot.
     */
    public ViewGroup getLeftRoot() {
        return mAreaLeft;
    }

    public ViewGroup getCenterRoot() {
        return mAreaCenter;
    }

    public ViewGroup getRightRoot() {
        return mAreaRight;
    }

    public ViewGroup getAreaBottom() {
        return mAreaBottom;
    }
}
