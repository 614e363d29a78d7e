/*
 * Turns a ViewPager into an auto-scrolling image carousel that loops without end, loading images
 * through xUtils from a list of address strings. The adapter reports Integer.MAX_VALUE pages and
 * maps each position back onto the list with a modulo, and the pager starts at list.size()*100 so
 * swiping works in both directions. A Handler advances one page every 3000 ms, and touching any
 * image pauses that cycle until the finger lifts or the gesture is cancelled.
 */
package com.jalvemex.callshow.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import org.xutils.x;

/**
 * 用于ViewPager实现轮播
 */
public class ViewPagerToolForSupplyDetails {
	private Activity activity;
	private ViewPager viewPager;
	private List<String> list;
	private MyPagerAdapter adapter;
	private Handler mHandler;
	
	
	public ViewPagerToolForSupplyDetails(Activity activity, ViewPager viewPager, List<String> list) {
		this.activity = activity;
		this.viewPager = viewPager;
		this.list = list;
		initView();
	}

	@SuppressLint("HandlerLeak")
	private void initView() {
		adapter = new MyPagerAdapter();
		viewPager.setAdapter(adapter);
		// With 3 images this opens on position 300, and 300 % 3 = 0 shows the first one.
		viewPager.setCurrentItem(list.size() * 100, true);
		viewPager.setOnPageChangeListener(new GuideOnPageChangeListener());
		
		// initView runs once from the constructor, so one handler exists per instance and one
		// first message is queued.
		if (mHandler == null) {
			mHandler = new Handler(){
				@SuppressLint("HandlerLeak")
				@Override
				public void handleMessage(Message msg) {
					// Returning without requeueing ends the loop once the activity is destroyed.
					if (activity.isDestroyed()) {
						return;
					}
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1,
							true);
					// Each message advances one page and queues the next one in 3000 ms, looping
					// until the touch listener removes pending messages or the activity is destroyed.
					mHandler.sendEmptyMessageDelayed(0, 3000);
				};
			};
			mHandler.sendEmptyMessageDelayed(0, 3000);
		}
	}
	
	class MyPagerAdapter extends PagerAdapter{
        //加载视图到容器中
        @Override
		public Object instantiateItem(ViewGroup container, int position) {
        	ImageView view =null;
        	// An empty list produces no page view and also keeps the modulo below from dividing by
        	// zero.
        	if (list.size()>0) {
        		 view=new ImageView(activity);
        		 view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        		 // The modulo wraps the virtual index onto the list, e.g. position 301 with 3
        		 // images loads index 1.
        		 x.image().bind(view, list.get(position % list.size()));
        		 container.addView(view);
        		 
        		 // The touch listener returns false, so the click listener below still fires.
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
            // The page key is the ImageView that instantiateItem returned.
            return view == object;
        }
         
        //返回视图的总数
        @Override
		public int getCount() {
            // The near-unbounded count lets the pager keep scrolling forward, with content
            // repeating every list.size() pages.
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
