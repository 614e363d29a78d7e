/*
 * Turns a ViewPager into an auto-scrolling image carousel that loops without end, fed either by
 * local drawable ids or by image address strings loaded through xUtils. The adapter reports
 * Integer.MAX_VALUE pages and maps each position onto the source list with a modulo, and the pager
 * starts at size*100 so it can also be swiped backwards. A Handler advances one page every 3000
 * ms; touching an image pauses the cycle, and lifting or cancelling the touch resumes it. When
 * isPoint is set and llPointGroup exists, selecting a page recolours the marker that matches the
 * current item.
 */
package com.jalvemex.callshow.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalvemex.callshow.R;

import java.util.List;

import org.xutils.x;

/**
 * 用于ViewPager实现轮播和带页码滑动
 */
public class ViewPagerToolActivity {
	/**
	 * Only the first constructor sets this; the local-image constructor always leaves markers off.
	 */
	private boolean isPoint;
	private Activity mActivity;
	private ViewPager viewPager;
	private LinearLayout llPointGroup;
	/**
	 * The constructor that is used supplies only one of list and bannerIds; getSize and
	 * instantiateItem test bannerIds first.
	 */
	private List<String> list;
	private List<Integer> bannerIds;
	private MyPagerAdapter adapter;
	private Handler mHandler;
	
	
	public ViewPagerToolActivity(Activity mActivity, ViewPager viewPager, List<String> list, boolean isPoint) {
		this.isPoint = isPoint;
		this.mActivity = mActivity;
		this.viewPager = viewPager;
		this.list = list;
		initView();
	}
	
	/**
	 * 本地图片使用轮播的构造方法
	 * @param mActivity
	 * @param viewPager
	 * @param bannerIds
	 */
	public ViewPagerToolActivity(Activity mActivity, ViewPager viewPager,
			List<Integer> bannerIds) {
		this.isPoint=false;
		this.mActivity = mActivity;
		this.viewPager = viewPager;
		this.bannerIds=bannerIds;
		initView();
	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		if (isPoint) {
			initPoint();
		}
		
		adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		// Example: with 5 images the pager opens on position 500, and 500 % 5 = 0 shows the first
		// image, with hundreds of pages free on either side.
		viewPager.setCurrentItem(getSize() * 100, true);
		viewPager.setOnPageChangeListener(new GuideOnPageChangeListener());
		
		// Each constructor runs initView once, so this creates one handler per instance and queues
		// one first message.
		if (mHandler == null) {
			mHandler = new Handler(){
				@SuppressLint("HandlerLeak")
				@Override
				public void handleMessage(Message msg) {
					// Each message moves one page ahead and queues the next one in 3000 ms. The
					// loop runs until removeCallbacksAndMessages clears it or the activity is
					// destroyed.
					if (mActivity.isDestroyed()) {
						return;
					}
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1,
							true);
					mHandler.sendEmptyMessageDelayed(0, 3000);
				};
			};
			mHandler.sendEmptyMessageDelayed(0, 3000);
		}
	}
	
	private void initPoint() {
	}

	/**
	 * Local banners when given, else the image addresses of the string list.
	 */
	private int getSize() {
		return bannerIds != null ? bannerIds.size() : list.size();
	}
	
	class MyPagerAdapter extends PagerAdapter{
        //加载视图到容器中
        @Override
		public Object instantiateItem(ViewGroup container, int position) {
        	ImageView view =null;
        	// With an empty source no view is added and null becomes the page key; the check also
        	// keeps the modulo below from dividing by zero.
        	if (getSize()>0) {
        		 view=new ImageView(mActivity);
        		 view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        		 if (bannerIds != null) {
        			 // Decoded synchronously each time a page is created; the modulo wraps the
        			 // virtual index, e.g. position 503 with 5 banners shows index 3.
        			 view.setImageBitmap(BitmapFactory.decodeResource(mActivity.getResources(), bannerIds.get(position % bannerIds.size())));
        		 } else {
        			 x.image().bind(view, list.get(position % list.size()));
        		 }
        		 container.addView(view);
        		 // The touch listener returns false, so the click listener still receives the tap.
        		 view.setOnTouchListener(new TopNewsTouchListener());
        		 view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
            return view;
           
        }
         
        //将指定下标内容从容器中移除
        @Override
		public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }
         
        //判断视图与对象是否对应
        @Override
		public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the key, so an identity comparison
            // is enough.
            return view == object;
        }
         
        //返回视图的总数
        @Override
		public int getCount() {
            // The near-unbounded count is what makes the carousel loop; the real content repeats
            // every getSize() pages.
            return Integer.MAX_VALUE;
        }
         
    }
	
	@SuppressLint("NewApi")
	class GuideOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageScrollStateChanged(int state) {

		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		public void onPageSelected(int position) {
			if (isPoint && llPointGroup != null) {
				for (int i = 0; i < getSize(); i++) {
					// Only the marker whose index equals position % getSize() turns blue, and
					// every other marker is reset to white.
					if (position % getSize() == i) {
						llPointGroup.getChildAt(i).setBackgroundResource(
								R.drawable.shape_point_bule);
					} else {
						llPointGroup.getChildAt(i).setBackgroundResource(
								R.drawable.shape_point_white);
					}
				}
			}
		}
	}
	
	class TopNewsTouchListener implements View.OnTouchListener{

		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 停止轮播
				mHandler.removeCallbacksAndMessages(null);
				break;
			case MotionEvent.ACTION_UP:
				// 恢复轮播
				mHandler.sendEmptyMessageDelayed(0, 3000);
				break;
			case MotionEvent.ACTION_CANCEL:
				// 恢复轮播
				mHandler.sendEmptyMessageDelayed(0, 3000);
				break;
			default:
				break;
			}
			return false;
		}
		
	}
}
