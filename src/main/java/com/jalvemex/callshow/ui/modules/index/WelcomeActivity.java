/*
 * Shows a two-page swipeable intro of full-screen images. A button fades in only when the last
 * page is selected; tapping it records in "sms_config" that first use is over and replaces this
 * screen with NewMainActivity. The pager adapter creates each image view on demand and removes it
 * when the page leaves.
 */
package com.jalvemex.callshow.ui.modules.index;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalvemex.callshow.R;
import com.jalvemex.callshow.ui.modules.base.BasicActivity;
import com.jalvemex.callshow.ui.modules.main.NewMainActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends BasicActivity {

    @ViewInject(R.id.welcome_viewPager)
    private ViewPager mPager;
    @ViewInject(R.id.ll_btn_take_part)
    private Button mTakePartBtn;

    private SharedPreferences mSP;

    /**
     * Image per page, in order; its length sets the page count and the last-page index used in
     * onPageSelected.
     */
    private int[] sImgResource = {
            R.mipmap.welcome1, R.mipmap.welcome2
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSP = getSharedPreferences("sms_config", MODE_PRIVATE);

        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return sImgResource.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            // Each page is a fresh ImageView added to the container. The view itself is returned
            // as the page key, which is why isViewFromObject compares by identity and destroyItem
            // can remove it directly.
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(WelcomeActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(sImgResource[position]);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTakePartBtn.getLayoutParams();
        // Bottom margin is 1/13 of the screen height; on a 1920 px screen this is 147 px.
        params.setMargins(0, 0, 0, screenHeight / 13);
        mTakePartBtn.setLayoutParams(params);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // With two images the last index is 1. Any other page hides the button. The first
                // page does not trigger this callback, so the initial visibility comes from the
                // layout.
                if (position == (sImgResource.length - 1)) {
                    mTakePartBtn.setVisibility(View.VISIBLE);
                    buttonAnimation(mTakePartBtn);
                } else {
                    mTakePartBtn.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void buttonAnimation(Button btn) {
        // Fades the button from transparent to opaque over 1000 ms each time the last page is
        // selected.
        ObjectAnimator animator = ObjectAnimator.ofFloat(btn, "alpha", 0f, 1f);
        animator.setDuration(1000);
        animator.start();
    }

    @Event(R.id.ll_btn_take_part)
    private void handleClick(View view) {
        // commit writes the flag synchronously before the activity switches.
        mSP.edit().putBoolean("is_first_use", false).commit();
        startActivityWithFinish(NewMainActivity.class);
    }
}
