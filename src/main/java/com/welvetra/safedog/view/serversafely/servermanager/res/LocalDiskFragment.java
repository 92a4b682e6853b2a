/*
 * Lists a server's disk partitions, one row each with its name, a usage bar and the free space as
 * text. The data comes from setSystemResInfo or the "SystemResInfo" argument, and
 * onActivityCreated hands the partition list to DiskListAdapter. The adapter reuses row views
 * through ViewHolder, which fills each row from one DiskPartitions entry.
 */
package com.welvetra.safedog.view.serversafely.servermanager.res;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.base.commons.helper.FormatByteUnitHelper;
import com.base.commons.view.adapter.SimpleListAdapter;
import com.welvetra.safedog.R;
import com.welvetra.safedog.domain.server.SystemResInfo;

import java.util.List;

public class LocalDiskFragment extends SherlockListFragment {
	
	/**
	 * Placeholder shown when there are no partitions; it is made visible but never hidden here.
	 */
	private View mAreaNoData;
	private SystemResInfo mSystemResInfo;
	
	public void setSystemResInfo(SystemResInfo mSystemResInfo) {
		this.mSystemResInfo = mSystemResInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.local_disk_fragment, container, false);
		mAreaNoData = view.findViewById(R.id.area_no_data);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A value from the setter wins; the arguments bundle is read only when none was set.
		if (mSystemResInfo == null) {
			mSystemResInfo = (SystemResInfo) getArguments().getSerializable("SystemResInfo");
		}
		
		if ((mSystemResInfo != null) 
				&& (mSystemResInfo.getDiskPartitions() != null)
				&& (mSystemResInfo.getDiskPartitions().size() > 0)) {
			// The adapter holds the partition list itself, so the rows follow that list's order
			// and size.
			setListAdapter(new DiskListAdapter(getSherlockActivity(), mSystemResInfo.getDiskPartitions()));
		} else {
			mAreaNoData.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Binds DiskPartitions items to rows inflated from the disk item layout.
	 */
	private class DiskListAdapter extends SimpleListAdapter<SystemResInfo.DiskPartitions> {

		public DiskListAdapter(Context context, List<SystemResInfo.DiskPartitions> data) {
			super(context, data);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated and tagged with its holder only when the list has none to
			// recycle; a recycled row gives back the holder stored in its tag, so the lookups run
			// once per row.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.local_disc_list_item, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			SystemResInfo.DiskPartitions disk = (SystemResInfo.DiskPartitions) getItem(position);
			holder.populateView(disk);
			return convertView;
		}
		
		/**
		 * Caches a row's three views so populateView can set them without searching the layout
		 * again.
		 */
		private class ViewHolder {
			
			private TextView tvDiskName;
			private ProgressBar pbDisk;
			private TextView tvDiskRemain;
			
			public ViewHolder(View convertView) {
				tvDiskName = (TextView) convertView.findViewById(R.id.tv_disk_name);
				pbDisk = (ProgressBar) convertView.findViewById(R.id.pb_disk);
				tvDiskRemain = (TextView) convertView.findViewById(R.id.tv_disk_remain);
			}

			public void populateView(SystemResInfo.DiskPartitions disk) {
				tvDiskName.setText(disk.getPartition());
				// Whole-number percentage used; for example, 750 of 1000 gives 75. Long integer
				// division truncates, and a total of 0 (e.g. an empty drive) gives 0.
				long diskUse = disk.getTotal() == 0 ? 0 : disk.getUse() * 100L / disk.getTotal();
				pbDisk.setProgress((int) diskUse);
				// Free space is total minus used, in bytes, then turned into a readable size by
				// the helper and put into the string resource; 1000 total and 750 used give 250
				// bytes.
				long diskRemainByB = disk.getTotal() - disk.getUse();
				tvDiskRemain.setText(String.format(LocalDiskFragment.this.getString(R.string.server_disc_residue), 
						FormatByteUnitHelper.formatBytes(diskRemainByB)));
			}
		}
		
	}
}
