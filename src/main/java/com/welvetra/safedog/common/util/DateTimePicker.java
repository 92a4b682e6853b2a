/*
 * Lets the user pick start and end dates in a dialog and keeps the result as a millisecond range
 * in two public fields. On submit, start becomes local midnight of the start day and end the last
 * millisecond of the end day, capped at now. A range ending before it starts shows a toast and
 * changes nothing; otherwise the fields are updated and the host Activity reloads.
 */
package com.welvetra.safedog.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;

import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.R;
import com.welvetra.safedog.view.security.SecurityReportActivity;
import com.welvetra.safedog.view.statistics.StatisticAnalysisActivity;

import java.util.Calendar;

/**
 * 选择查询的时间段：开始日期的0点到结束日期的24点（结束日期为今天时到现在）。选定后重新加载所在的页面。
 */
public class DateTimePicker {

	public long mCurrentDateTimeStart;

	public long mCurrentDateTimeEnd;

	private Activity mActivity;

	public DateTimePicker(Activity activity, long start, long end) {
		mActivity = activity;
		mCurrentDateTimeStart = start;
		mCurrentDateTimeEnd = end;
	}

	/**
	 * @param type 0：安全报告（SecurityReportActivity），1：统计分析（StatisticAnalysisActivity）
	 */
	public void DataTimePickerDialog(final int type) {
		View view = LayoutInflater.from(mActivity).inflate(R.layout.date_time_picker_dialog, null);
		final DatePicker startPicker = (DatePicker) view.findViewById(R.id.dp_start_date);
		final DatePicker endPicker = (DatePicker) view.findViewById(R.id.dp_end_date);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(mCurrentDateTimeStart);
		startPicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		cal.setTimeInMillis(mCurrentDateTimeEnd);
		endPicker.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		// Neither picker can go past today, but end can still be set before start; submit checks
		// that.
		startPicker.setMaxDate(System.currentTimeMillis());
		endPicker.setMaxDate(System.currentTimeMillis());

		new AlertDialog.Builder(mActivity).setTitle(R.string.date_picker_title).setView(view)
				.setPositiveButton(R.string.submit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						long start = dayStart(startPicker.getYear(), startPicker.getMonth(), startPicker.getDayOfMonth());
						// Example: end day today at 15:00 gives midnight plus 86399999 ms, and min
						// with now yields 15:00.
						long end = Math.min(dayStart(endPicker.getYear(), endPicker.getMonth(), endPicker.getDayOfMonth())
								+ 24 * 3600 * 1000L - 1, System.currentTimeMillis());
						if (start > end) {
							ToastHelper.toast(mActivity, R.string.date_picker_invalid);
							return;
						}
						mCurrentDateTimeStart = start;
						mCurrentDateTimeEnd = end;
						// Any type other than 0 casts to StatisticAnalysisActivity, so the
						// Activity passed in must match type or the cast throws.
						if (type == 0) {
							((SecurityReportActivity) mActivity).loadAttackTrackInfo();
						} else {
							((StatisticAnalysisActivity) mActivity).loadStatisticInfo();
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private static long dayStart(int year, int month, int day) {
		Calendar cal = Calendar.getInstance();
		// clear zeroes the time fields so the result is local midnight; set alone would keep the
		// current time of day.
		cal.clear();
		cal.set(year, month, day);
		return cal.getTimeInMillis();
	}
}
