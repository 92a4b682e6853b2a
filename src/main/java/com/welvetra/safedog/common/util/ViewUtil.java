/*
 * Stateless static helpers for views and display values; each method stands alone, so they can be
 * called in any order.
 */
package com.welvetra.safedog.common.util;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

/**
 * 对View进行的一些操作的工具类
 *
 */
public class ViewUtil {

    /**
     * 创建替换视图,相当于在某一视图下创建一个子布局.
     * (注:该方法目前为替换视图,而非子视图)
     *
     * @param oldView   被替换View
     * @param layout    子布局
     * @return 子布局视图
     */
    public static final View createAndReplaceView(View oldView, int layout) {
        View replaceView = null;
        // A view with no parent yields null. Under an AdapterView the new view is inflated and
        // returned but not added, and the old view stays visible, because AdapterView rejects
        // addView.
        ViewGroup parent = (ViewGroup) oldView.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(oldView);
            LayoutInflater inflater = LayoutInflater.from(oldView.getContext());
            replaceView = inflater.inflate(layout, null);
            replaceView.setLayoutParams(oldView.getLayoutParams());
            if (!(parent instanceof AdapterView)) {
                // The old view is hidden, not removed, so it keeps its slot; inserting at its
                // former index places the new view just before it, with the copied layout params.
                oldView.setVisibility(View.GONE);
                parent.addView(replaceView, index);

            }
        }
        return replaceView;
    }

    /**
     * 移除视图
     *
     * @param v 待删除的view
     */
    public static final void removeView(View v) {
        if (v != null) {
            ViewGroup parent = (ViewGroup) v.getParent();
            if (!(parent instanceof AdapterView) && parent != null) {
                parent.removeView(v);
            }
        }
    }

    /**
     * 获得翻页总数
     *
     * @param totalCount 总数
     * @param pageSize   每页的页码数
     * @return 翻页总数
     */
    public static final int getPageCount(int totalCount, int pageSize) {
        // Ceiling division: 25 items at 10 per page gives 2, then 3 because of the remainder. A
        // pageSize of 0 throws ArithmeticException.
        int size = totalCount / pageSize;
        if (totalCount % pageSize != 0) {
            size++;
        }
        return size;
    }

    /**
     * 获取Float类型的String形态
     */
    public static final String getFloatString(float value) {
        int intValue = (int) value;
        // Whole values drop the fraction: 3.0f gives "3", while 3.5f gives "3.5".
        if (value == intValue) {
            return String.valueOf(intValue);
        } else {
            return String.valueOf(value);
        }
    }

    /**
     * 根据手机分辨率从DP转成PX
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to nearest; for example, 3dp at
        // density 1.5 is 4.5 + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 全角转换为半角
     */
    public static String toDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                // 全角空格为12288，半角空格为32
                c[i] = (char) 32;
                continue;
            }
            // Full-width forms 65281..65374 sit exactly 65248 above their ASCII forms, so
            // full-width A (65313) becomes 65. The ideographic space 12288 lies outside that block
            // and is handled above.
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
    /**
     * 展开ExpandableListView的节点
     * @param expandableListView  ExpandableListView对象
     * @param groupPosition  节点的位置
     */
    public static void expandListGroup(ExpandableListView expandableListView,int groupPosition) {
        // The animated two-argument expandGroup exists only from API 14, so older versions fall
        // back to the unanimated call.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            expandableListView.expandGroup(groupPosition, true);
        }else {
            expandableListView.expandGroup(groupPosition);
        }
    }
}
