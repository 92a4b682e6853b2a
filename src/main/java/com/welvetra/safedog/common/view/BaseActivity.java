/*
 * Base for activities. Its final onCreate fixes the setup order: it registers with the application
 * object, creates the Loading, runs the subclass hooks in sequence, and optionally puts a fling
 * detector in front of touch dispatch. It also reports resume and pause to AnalyticsAgent and maps
 * the action-bar home item to back. Static helpers build achartengine renderers and datasets, and
 * SmsObserver fills a code field from the newest inbox SMS.
 */
package com.welvetra.safedog.common.view;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.base.common.AnalyticsModule.AnalyticsAgent;
import com.base.commons.async.ILoading;
import com.base.commons.async.Loading;
import com.base.commons.helper.L;
import com.base.commonsui.widget.crouton.Crouton;
import com.welvetra.safedog.MeiYaApp;
import com.welvetra.safedog.ui.view.gesture.ActivityFlingListenerImpl;
import com.welvetra.safedog.ui.view.gesture.GestureListenerImpl;
import com.welvetra.safedog.ui.view.gesture.OnFlingListener;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public abstract class BaseActivity extends SherlockFragmentActivity implements ILoading
{
    /**
     * Null unless isFlingRight4Back returns true; dispatchTouchEvent checks for null, so
     * activities without fling-back skip gesture handling.
     */
    private GestureDetector mDetector;

    /** 短信收件箱，验证码页面监听它以自动填入短信验证码 */
    protected static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

    /** 短信监听回调所在的主线程Handler */
    protected final Handler smsHandler = new Handler();

    protected abstract void initViews();

    protected abstract void onBaseCreate(Bundle savedInstanceState);

    private Loading mLoading;

    @Override
    protected final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (null != savedInstanceState)
        {
            L.d("onSaveInstanceState","load saved " + this.getClass().getSimpleName());
        }
        MeiYaApp app = (MeiYaApp) getApplication();
        // Returning false from register2App keeps this activity out of the application's registry.
        if (register2App())
        {
            app.registerActivity(this);
        }
        // The Loading is created before any hook runs, so getLoading is non-null inside all of
        // them.
        mLoading = initLoading();
        // Fixed hook order: onBeforeCreate, onBaseCreate, initViews, setFieldValues,
        // onAfterCreate. onCreate is final, so subclasses customize setup only through these
        // hooks.
        onBeforeCreate(savedInstanceState);
        onBaseCreate(savedInstanceState);
        initViews();
        setFieldValues();
        onAfterCreate(savedInstanceState);

        // The detector is built after the hooks, so an override of isFlingRight4Back or
        // getFlingListener may rely on fields set in them.
        if (this.isFlingRight4Back()) {
            mDetector = new GestureDetector(this, new GestureListenerImpl(getFlingListener()));
        }
    }

    protected OnFlingListener getFlingListener() {
        return new ActivityFlingListenerImpl(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        // The detector sees each event first. If it consumes the event, normal dispatch to views
        // is skipped; otherwise super dispatches as usual.
        return (mDetector != null && mDetector.onTouchEvent(motionEvent))
                || super.dispatchTouchEvent(motionEvent);
    }

    /**
     * 一般的Activity，如果需要右滑返回的，应该重写该方法，
     * return true
     */
    protected boolean isFlingRight4Back() {
        return false;
    }

    @SuppressWarnings("unchecked")
    public final <E extends View> E getView(int id)
    {
        try
        {
            // The cast to E is erased at compile time, so a wrong type usually fails at the
            // caller's assignment rather than here; an unknown id returns null.
            return (E) findViewById(id);
        }
        catch (ClassCastException ex)
        {
            Log.e("BaseActivity", "Could not cast View to concrete class.", ex);
            throw ex;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        AnalyticsAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        AnalyticsAgent.onPause(this);
    }

    /**
     * @return 是否注册到Application
     */
    protected boolean register2App()
    {
        return true;
    }

    @Override
    public Loading initLoading()
    {
        // Override to supply a different Loading; onCreate stores whatever this returns, and
        // getLoading hands it out.
        return new Loading(this);
    }

    @Override
    public Loading getLoading()
    {
        return mLoading;
    }

    @Override
    public Context getLoadingContext()
    {
        return this;
    }

    protected void onBeforeCreate(Bundle savedInstanceState)
    {
    }

    protected void onAfterCreate(Bundle savedInstanceStat)
    {
    }

    protected void setFieldValues()
    {
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;
        switch (item.getItemId())
        {
            // The action-bar home item behaves like the back key; every other item goes to the
            // superclass.
            case android.R.id.home:
                this.onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * 图表：每条线一个XYSeriesRenderer（颜色、点样式）；数组可为null（没有线的样式）
     */
    protected static XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles)
    {
        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        // A null colors array gives a renderer with no series renderers. If styles is shorter than
        // colors, the extra series keep the default point style.
        for (int i = 0; colors != null && i < colors.length; i++)
        {
            XYSeriesRenderer r = new XYSeriesRenderer();
            r.setColor(colors[i]);
            if (styles != null && i < styles.length)
            {
                r.setPointStyle(styles[i]);
            }
            renderer.addSeriesRenderer(r);
        }
        return renderer;
    }

    /**
     * 图表：标题、坐标轴范围与颜色
     */
    protected static void setChartSettings(XYMultipleSeriesRenderer renderer, String title, String xTitle,
            String yTitle, double xMin, double xMax, double yMin, double yMax, int axesColor, int labelsColor)
    {
        renderer.setChartTitle(title);
        renderer.setXTitle(xTitle);
        renderer.setYTitle(yTitle);
        renderer.setXAxisMin(xMin);
        renderer.setXAxisMax(xMax);
        renderer.setYAxisMin(yMin);
        renderer.setYAxisMax(yMax);
        renderer.setAxesColor(axesColor);
        renderer.setLabelsColor(labelsColor);
    }

    /**
     * 图表：titles[i]一条线，点为xValues.get(i)与yValues.get(i)对应的坐标
     */
    protected static XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues,
            List<double[]> yValues)
    {
        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        // xValues and yValues need at least titles.length entries, and each yV must be at least as
        // long as its xV, or an index exception is thrown. For example, titles {"A"} with x {0,1}
        // and y {5,7} gives one series with points (0,5) and (1,7).
        for (int i = 0; i < titles.length; i++)
        {
            XYSeries series = new XYSeries(titles[i]);
            double[] xV = xValues.get(i);
            double[] yV = yValues.get(i);
            for (int k = 0; k < xV.length; k++)
            {
                series.add(xV[k], yV[k]);
            }
            dataset.addSeries(series);
        }
        return dataset;
    }

    @Override
    protected void onDestroy()
    {
        // Clears every queued Crouton before the activity is torn down.
        Crouton.cancelAllCroutons();
        super.onDestroy();
    }

    /**
     * Watches the SMS inbox. On a change it reads the newest message and puts the first run of exactly
     * codeLength digits in it into the field. Runs on the handler's thread.
     */
    public static class SmsObserver extends ContentObserver
    {
        final BaseActivity activity;
        private final Context context;
        private final EditText codeEdit;
        private final Pattern codePattern;

        public SmsObserver(BaseActivity activity, Context context, Handler handler, EditText codeEdit, int codeLength)
        {
            super(handler);
            this.activity = activity;
            this.context = context;
            this.codeEdit = codeEdit;
            // The lookarounds reject digits on either side. With codeLength 6, "code 1234567"
            // gives no match, while "code 123456." matches 123456.
            this.codePattern = Pattern.compile("(?<!\\d)\\d{" + codeLength + "}(?!\\d)");
        }

        @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);
            // Only the body column is read, newest date first, so moveToFirst lands on the latest
            // message; the provider may return null.
            Cursor cursor = context.getContentResolver().query(SMS_INBOX, new String[] { "body" }, null, null, "date desc");
            if (cursor == null)
                return;
            try
            {
                if (cursor.moveToFirst())
                {
                    String body = cursor.getString(0);
                    // A null body is matched as empty, so it simply finds nothing.
                    Matcher matcher = codePattern.matcher(body == null ? "" : body);
                    if (matcher.find())
                    {
                        codeEdit.setText(matcher.group());
                        codeEdit.setSelection(codeEdit.length());
                    }
                }
            }
            finally
            {
                // Closed in finally, so the cursor is released even if matching or setText throws.
                cursor.close();
            }
        }
    }
}
