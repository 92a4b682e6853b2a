package com.welvetra.safedog.view.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvetra.safedog.domain.user.NewsAndActivities.NewsMSG;

import java.util.List;

/**
 * Wraps the fragment's newsList by reference. Any code that changes that list must call
 * notifyDataSetChanged afterwards.
 */
class SystemInfoFragment$NewsListAdapter extends BaseAdapter
{
  private Context context;
  private SystemInfoFragment$NewsListAdapter$ViewHolder holder;
  private List<NewsMSG> news;
  final SystemInfoFragment fragment;

  public SystemInfoFragment$NewsListAdapter(SystemInfoFragment fragment, Context context, List news)
  {
    super();
    this.fragment = fragment;
    this.news = news;
    this.context = context;
  }

  @Override
  public int getCount()
  {
    return this.news.size();
  }

  @Override
  public Object getItem(int position)
  {
    return this.news.get(position);
  }

  @Override
  public long getItemId(int position)
  {
    // The id is the position, so ids change whenever the list is cleared and refilled.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    // Every call inflates a fresh row and ignores convertView. The holder field keeps only the
    // most recent row.
    this.holder = new SystemInfoFragment$NewsListAdapter$ViewHolder(this);
    View view = LayoutInflater.from(this.context).inflate(2130903190, null);
    this.holder.titleView = ((TextView)view.findViewById(2131624665));
    this.holder.contentView = ((TextView)view.findViewById(2131624666));
    this.holder.closeButton = ((ImageButton)view.findViewById(2131624667));
    // Only the content text is shown. INVISIBLE keeps the title and the button's layout space.
    this.holder.closeButton.setVisibility(View.INVISIBLE);
    this.holder.titleView.setVisibility(View.INVISIBLE);
    this.holder.contentView.setText(this.news.get(position).getContent());
    return view;
  }
}
