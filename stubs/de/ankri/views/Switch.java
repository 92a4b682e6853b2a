// Stand-in for the backported switch widget de.ankri.views.Switch: the platform's own android.widget.Switch does
// the work on every API level the app runs on.
package de.ankri.views;

import android.content.Context;
import android.util.AttributeSet;

public class Switch extends android.widget.Switch {
	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
