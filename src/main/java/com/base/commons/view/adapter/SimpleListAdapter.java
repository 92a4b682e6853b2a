package com.base.commons.view.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list that may be null (shown as empty). Changing the data does not notify;
 * callers call notifyDataSetChanged.
 */
public abstract class SimpleListAdapter<T> extends BaseAdapter {

    /** Public: the key services screen's row classes, in files of their own, reach it. */
    public Context mContext;

    private List<T> mData;

    public SimpleListAdapter(Context context, List<T> data) {
        mContext = context;
        mData = data;
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        mData = data;
    }

    public void appendData(List<T> data) {
        if (mData == null) {
            mData = new ArrayList<T>();
        }
        if (data != null) {
            mData.addAll(data);
        }
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
