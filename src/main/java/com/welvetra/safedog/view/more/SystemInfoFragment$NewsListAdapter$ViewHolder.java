package com.welvetra.safedog.view.more;

import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Holds one row's views. getView builds a new one for every row it inflates.
 */
class SystemInfoFragment$NewsListAdapter$ViewHolder
{
  ImageButton closeButton;
  TextView contentView;
  final SystemInfoFragment$NewsListAdapter adapter;
  TextView titleView;

  SystemInfoFragment$NewsListAdapter$ViewHolder(SystemInfoFragment$NewsListAdapter adapter)
  {
    this.adapter = adapter;
  }
}
