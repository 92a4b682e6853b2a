/*
 * Base list adapter backed by one Page of items. Subclasses must supply getView and can use the
 * shared inflater. setPage replaces the page, while appendPage calls addAll on the current page's
 * item list with another page's items.
 */
package com.base.commons.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

public abstract class SimplePageListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    
    private LayoutInflater mInflater;  
    
    private Page<T> mPage;
    
    public SimplePageListAdapter(Context context, Page<T> page) {
        mContext = context;  
        mInflater = LayoutInflater.from(context);
        mPage = page;
    }
    
    public Page<T> getPage(){
        return mPage;
    }
    
    public void setPage(Page<T> page){
        mPage = page;
    }
    
    public void appendPage(Page<T> page){
        // Needs a non-null current page, unlike getCount, which treats a missing page as empty.
        mPage.getItems().addAll(page.getItems());
    }

    protected final LayoutInflater getInflater(){
        return mInflater;
    }
    
    public Context getContext(){
        return mContext;
    }

    public int getCount() {
        // A null page counts as zero rows, so the adapter can be built before the first page
        // arrives.
        return mPage == null ? 0 : mPage.getItems().size();
    }
    
    public Object getItem(int position) {
        // Assumes a page is set; with none, getCount gives 0, so list views do not ask for items.
        return mPage.getItems().get(position);
    }
    
    public long getItemId(int position) {
        return position;
    }
}
