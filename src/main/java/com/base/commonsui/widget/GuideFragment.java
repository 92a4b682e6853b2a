/*
 * Shows a swipeable run of full-page images and reports when the user drags left on the last one.
 * onCreateView must run first, because it sets the pager that init and setAdapter use. init then
 * builds an adapter that makes one page fragment per image resource. The page at the final
 * position is an exit page whose image carries a gesture detector. The exit listener passes from
 * init through the adapter into that page, and from there to its gesture listener, which calls
 * onGuideExit.
 */
package com.base.commonsui.widget;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.commonsui.R;

import org.apache.commons.lang3.ArrayUtils;

/**
 *
 * 滑动查看指引页面
 */
public class GuideFragment extends Fragment {

    /**
     * Set only in onCreateView and null before it, so init or setAdapter called earlier fails with
     * a NullPointerException.
     */
    private ViewPager mPager;

    /**
     * init variables
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the view is not attached here and the layout params on
        // the XML root are not applied; the fragment manager attaches the returned view.
        View view = inflater.inflate(R.layout.guide, null);
        mPager = (ViewPager) view.findViewById(R.id.guide_pager);

        return view;
    }

    /**
     * The adapter uses the manager that holds this fragment. With no images, or a null array, the
     * adapter's getCount throws IllegalStateException once the pager asks for its count.
     */
    public void init(OnGuideExitListener listener, int...images){
        GuidePagerAdapter adapter = new GuidePagerAdapter(getFragmentManager(),images);
        adapter.setOnExitListener(listener);
        mPager.setAdapter(adapter);
    }

    /**
     * Replaces whatever adapter is set, including one built by init; a later init call replaces
     * this one in turn.
     */
    public void setAdapter(PagerAdapter adapter){
        mPager.setAdapter(adapter);
    }

    /**
     * The page count equals the number of images. getItem asks getCount again for each page, so
     * the empty-array check also guards every page request.
     */
    private static class GuidePagerAdapter extends FragmentPagerAdapter {
        private int[] mImages;
        private OnGuideExitListener mOnExitListener;

        public void setOnExitListener(OnGuideExitListener onExitListener) {
            this.mOnExitListener = onExitListener;
        }

        public GuidePagerAdapter(FragmentManager fm, int...imageArray) {
            super(fm);
            this.mImages = imageArray;
        }

        @Override
        public int getCount() {
            if(ArrayUtils.isEmpty(mImages)){
                throw new IllegalStateException("You should set the image list first");
            }
            return mImages.length;
        }

        @Override
        public Fragment getItem(int pos) {
            // For images {a, b, c}, getCount is 3, so only pos 2 gives isExitGuide true and
            // becomes the exit page.
            boolean isExitGuide = getCount() - 1 == pos;
            return GuideImageFragment.newInstance(mImages[pos], isExitGuide, mOnExitListener);
        }
    }

    public static class GuideImageFragment extends Fragment{

        /**
         * Key for the image resource id in the page's arguments Bundle.
         */
        private static final String IMG_RES_ID = "IMG_RES_ID";

        protected ImageView mIVPage;

        /**
         * Only the exit page gets the listener, and it is held in a field. The image id goes into
         * the arguments instead, so it survives when the system recreates the page, but the
         * listener does not.
         */
        public static GuideImageFragment newInstance(int imgResId,boolean isExitGuide,OnGuideExitListener listener){
            GuideImageFragment fragment = null;
            if(isExitGuide){
                fragment = new ExitGuideImageFragment().setOnExitListener(listener);
            }else{
                fragment = new GuideImageFragment();
            }
            Bundle args = new Bundle();
            args.putInt(IMG_RES_ID,imgResId);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState){
            View v = inflater.inflate(R.layout.guide_element,null);
            mIVPage = (ImageView) v.findViewById(R.id.iv_guide_element);
            // The image is set as the background, not the image source, so it is stretched to the
            // bounds of the ImageView.
            mIVPage.setBackgroundResource(getArguments().getInt(IMG_RES_ID));
            return v;
        }
    }

    /**
     * The last guide page. It adds touch handling to the image view that its parent class fills.
     */
    public static class ExitGuideImageFragment extends GuideImageFragment{

        private OnGuideExitListener mOnExitListener;

        public ExitGuideImageFragment setOnExitListener(OnGuideExitListener listener){
            this.mOnExitListener = listener;
            return this;
        }

        /**
         * Built in onCreate and used by the touch listener that onCreateView attaches to the
         * image.
         */
        private GestureDetector mGestureDetector;

        private View.OnTouchListener mOnTouchListener;

        /**
         * The detector is built here, so setOnExitListener must be called before onCreate; a later
         * call does not reach the detector. A page the system recreates has no listener set, so
         * a host activity that is an OnGuideExitListener takes its place.
         */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (mOnExitListener == null && getActivity() instanceof OnGuideExitListener) {
                mOnExitListener = (OnGuideExitListener) getActivity();
            }
            DefaultGestureListener defaultGestureListener = new DefaultGestureListener();
            defaultGestureListener.setOnExitListener(mOnExitListener);
            mGestureDetector = new GestureDetector(defaultGestureListener);
            mOnTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returns true only while onScroll consumes a leftward drag; the other
                    // callbacks return false.
                    return mGestureDetector.onTouchEvent(event);
                }
            };
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = super.onCreateView(inflater,container,savedInstanceState);
            // onDown returns false, so without a long-clickable view nothing would consume
            // ACTION_DOWN and the later move events would never reach this touch listener.
            mIVPage.setLongClickable(true);
            mIVPage.setOnTouchListener(mOnTouchListener);
            return v;
        }
    }

    /**
     * Of the four callbacks that return a value, only onScroll can return true.
     */
    private static class DefaultGestureListener implements GestureDetector.OnGestureListener{

        private OnGuideExitListener mOnExitListener;

        public void setOnExitListener(OnGuideExitListener mOnExitListener) {
            this.mOnExitListener = mOnExitListener;
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning false leaves ACTION_DOWN to the image view itself, which consumes it
            // because it is long-clickable.
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
            System.out.println("com.base.commonsui.widget.GuideFragment.DefaultGestureListener.onScroll");
            // A swipe to the left is consumed and reported to the exit listener when one is
            // present; otherwise the pager keeps handling it.
            boolean result = distanceX > 0 && mOnExitListener != null ;
            // distanceX is the x movement since the previous onScroll call, and it is positive
            // when the finger moves left. For example, a move from x=300 to x=280 gives 20.
            // onScroll runs on each move step, so one drag can call onGuideExit several times.
            if (result) {
                mOnExitListener.onGuideExit();
            }
            return result;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
            System.out.println("com.base.commonsui.widget.GuideFragment.DefaultGestureListener.onFling");
            return false;
        }
    }

    /**
     * Implemented by whoever handles leaving the guide. It is passed to init or, for a recreated
     * exit page, taken from the host activity.
     */
    public interface OnGuideExitListener {
        /**
         * 最后一个指引页面划过时触发
         */
        public void onGuideExit();
    }

}
