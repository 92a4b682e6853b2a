/*
 * Shows a swipeable guide of three images before the login screen. initViews wires a fragment
 * adapter and an underline indicator to the pager, and the indicator's page listener shows the
 * go-to-home button only on the last page. go2HomeActivity records in preferences that the guide
 * was seen for the current app version code, then opens LoginActivity and finishes. Leaving with
 * back takes two presses within two seconds, and the second press also calls the app's exit.
 */
package com.welvetra.safedog.view.other;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.base.commons.helper.APKHelper;
import com.base.commons.helper.SPrefHelper;
import com.base.commons.helper.ToastHelper;
import com.welvetra.safedog.MeiYaApp;
import com.welvetra.safedog.R;
import com.welvetra.safedog.common.view.BaseActivity;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.UnderlinePageIndicator;

/**
 * 新版本升级或第一次安装的引导页
 */
public class GuideActivity extends BaseActivity {
	private static final int[] IMAGES = { R.drawable.ic_guide_1,
			R.drawable.ic_guide_2, R.drawable.ic_guide_3 };
	private Button mBtnGo2Home;
	/**
	 * Set by the first back press and cleared 2000 ms later; while it is true, another back press
	 * exits.
	 */
	private boolean mIsShowExitTip = false;

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.guide_activity);
	}

	@Override
	protected void initViews() {
		GuideAdapter mAdapter = new GuideAdapter(getSupportFragmentManager(),
				IMAGES);

		ViewPager mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		PageIndicator mIndicator = (UnderlinePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);

		mBtnGo2Home = (Button) findViewById(R.id.btn_guide);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// With three images only position 2 makes the button visible; every other page
				// hides it but keeps its layout space.
				mBtnGo2Home.setVisibility(position == IMAGES.length - 1 ? View.VISIBLE
						: View.INVISIBLE);
			}
		});
	}

	public void go2HomeActivity(View view) {
		SPrefHelper sPrefHelper = new SPrefHelper(this, "SPref_System");
		// The key includes the version code, so a version code of 12 stores "HasGuide12" and each
		// new version gets a fresh key.
		sPrefHelper.put("HasGuide" + APKHelper.getVersionCode(this), true);

		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		if (!mIsShowExitTip) {
			mIsShowExitTip = true;
			ToastHelper.toast(this, R.string.tip_exit_back);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mIsShowExitTip = false;
				}
			}, 2000);
		} else {
			super.onBackPressed();
			MeiYaApp.getInstance().exit();
		}
	}

	/**
	 * Kept public and static, with a factory that stores the image id in its arguments, because
	 * the framework re-creates fragments through their no-argument constructor and hands back the
	 * arguments bundle.
	 */
	public static class GuideImageFragment extends Fragment {
		private static final String IMG_RES_ID = "IMG_RES_ID";

		protected ImageView mIVPage;

		public static GuideImageFragment newInstance(int imgResId) {
			GuideImageFragment f = new GuideImageFragment();
			Bundle args = new Bundle();
			args.putInt(IMG_RES_ID, imgResId);
			f.setArguments(args);
			return f;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View v = inflater.inflate(com.base.commonsui.R.layout.guide_element, null);

			mIVPage = (ImageView) v.findViewById(com.base.commonsui.R.id.iv_guide_element);
			mIVPage.setImageResource(getArguments().getInt(IMG_RES_ID));

			return v;
		}
	}

	private class GuideAdapter extends FragmentPagerAdapter {
		private int[] mImages;

		public GuideAdapter(FragmentManager fm, int[] images) {
			super(fm);
			mImages = images;
		}

		@Override
		public Fragment getItem(int position) {
			// getCount equals the array length, so position is always below it and the modulo
			// leaves it unchanged; e.g. position 2 maps to the third image.
			return GuideImageFragment.newInstance(mImages[position
					% mImages.length]);
		}

		@Override
		public int getCount() {
			return mImages.length;
		}
	}

}
