/*
 * Loads a list of card template images from a server and shows them in a ViewPager whose
 * neighbouring pages stay visible at the sides; tapping a page opens that template's URL in a
 * browser. onCreate picks the source: if the "sms_config" preferences hold both CARD_SHORT_ID and
 * CARD_SHORT, inteData loads the user's templates with the session id, otherwise getShowData loads
 * the showcase templates. Both loaders refill the shared list and then call initViewPager, and the
 * adapter reads that list. The toolbar actions check PublicStaticData.id first: when it is empty
 * they ask the user to log in, otherwise they run a permission check, open the saved short link,
 * or fetch share content for the social share panel. Each request shows a progress dialog that its
 * onFinished callback dismisses.
 */
package com.jalvemex.callshow.ui.modules.card;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.jalvemex.callshow.R;
import com.jalvemex.callshow.http.HttpXUtils;
import com.jalvemex.callshow.model.CardTemplateBean;
import com.jalvemex.callshow.model.CheckPermissionBean;
import com.jalvemex.callshow.model.RespShareModel;
import com.jalvemex.callshow.model.ShareModel;
import com.jalvemex.callshow.model.ShowTemplateModel;
import com.jalvemex.callshow.ui.modules.base.BaseActivity;
import com.jalvemex.callshow.ui.modules.index.LoginActivity;
import com.jalvemex.callshow.ui.view.dialog.AskLoginDialog;
import com.jalvemex.callshow.ui.view.dialog.TemplateChoiceDialog;
import com.jalvemex.callshow.utils.LogUtils;
import com.jalvemex.callshow.utils.PublicStaticData;
import com.jalvemex.callshow.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 所有的名片模板
 * 
 */
public class AllCardTemplateActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	
	/**
	 * Sized by initViewPager to 60% of the screen in each direction, inside a container that spans
	 * the full width and 80% of the height.
	 */
	private ViewPager mViewPager;
	private RelativeLayout mViewPagerContainer;
	/**
	 * Shared by both loaders and by MyPagerAdapter; a loader clears it only when the server
	 * answers with code 0.
	 */
	protected List<CardTemplateBean.DataBean> list = new ArrayList<CardTemplateBean.DataBean>();
	private MyOnPageChangeListener pageChangeListener;
	private SharedPreferences mSP;
	/**
	 * Index of the page last selected, kept current by MyOnPageChangeListener.onPageSelected.
	 */
	private int mPosition = 0;
	private TemplateChoiceDialog mDialog;
	private static final float MIN_SCALE = 0.85f;
	private static final float MAX_SCALE = 0.85f;
	/**
	 * Data from the most recent successful share response; requestShareData overwrites it.
	 */
	private ShareModel shareModel;
	/**
	 * Built once in inteView and passed to every ShareAction, so each share reports its result
	 * through the same toasts.
	 */
	private UMShareListener umShareListener;
	//创建用户登录弹框
	private AskLoginDialog mAskDialog;
	
	/**
	 * 初始化控件
	 */
	private void inteView(){
		//登录
		mLoginTv=(TextView)findViewById(R.id.all_template_login_tv);
		// The views must be looked up here before onCreate sets the login label text.
		mLoginTv.setOnClickListener(this);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPagerContainer = (RelativeLayout) findViewById(R.id.viewPagerContainer);
		//结束
		mFinishIv=(ImageView)findViewById(R.id.all_card_template_finish_iv);
		mFinishIv.setOnClickListener(this);
		//查看效果图
		mShowIv=(ImageView)findViewById(R.id.all_card_template_show_iv);
		//官网首页
		mJalvemexIv=(ImageView)findViewById(R.id.all_card_template_jalvemex_iv);
		//分享
		mShareIv=(ImageView)findViewById(R.id.all_card_template_share_iv);
		
		// Must run after the show, home-page and share views are found above, or it would
		// dereference null fields.
		setListener();
		
		// Success and error show a toast. Cancel and start do nothing.
		umShareListener = new UMShareListener() {
			@Override
			public void onResult(SHARE_MEDIA platform) {
				Log.d("plat","platform"+platform);
				showToast(R.string.share_success);
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				showToast(R.string.share_failed);
				// The error may arrive without a Throwable, so the message is logged only when one
				// exists.
				if(t!=null){
					Log.d("throw","throw:"+t.getMessage());
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}

			@Override
			public void onStart(SHARE_MEDIA share_media) {

			}
		};
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_all_card_template);
		// Preferences holding the saved short-link values CARD_SHORT_ID and CARD_SHORT, which
		// onCreate, onClick and checkPermission read.
		mSP = getSharedPreferences("sms_config", Context.MODE_PRIVATE);
		// Runs before mLoginTv is used below, because inteView assigns it.
		inteView();
		
		mAskDialog=new AskLoginDialog(this);
		
		// An empty PublicStaticData.id is treated as logged out here and in every click handler.
		if(TextUtils.isEmpty(PublicStaticData.id)){
			mLoginTv.setText("登录");
		}else{
			mLoginTv.setText("预览");
		}

		// Spaces are stripped before the empty check, so a stored value of " " counts as missing
		// and the showcase templates are loaded instead.
		if(!TextUtils.isEmpty(mSP.getString("CARD_SHORT_ID", "").replace(" ", ""))
				&&!TextUtils.isEmpty(mSP.getString("CARD_SHORT", "").replace(" ", ""))){
			inteData();
		}else{
			getShowData();
		}
	}
	
	
	/**
	* @Title: getShowData
	* @Description: 获取展示模板地址
	*/
	private void getShowData(){
		SystemUtils.showPD(this);
		// Showcase request with type=0 and no session parameter, so it works when logged out.
		RequestParams params=new RequestParams("https://mingpian.cardhost.example/index.php?m=api&c=Show&a=moban&type=0");
		x.http().get(params,new Callback.CommonCallback<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast("操作失败，请检查网络连接");
			}

			@Override
			public void onFinished() {
				SystemUtils.dismissPD();
			}

			@Override
			public void onSuccess(String result) {
				Log.e("获取展示模板", result);
				try {
					// Each showcase entry is copied into a CardTemplateBean.DataBean with only img
					// and url set, so the adapter handles a single item type from either loader.
					ShowTemplateModel mTemplateBean = JSON.parseObject(result,ShowTemplateModel.class);
					if (mTemplateBean.getCode()==0) {
						list.clear();
						// With no entries the list stays cleared and initViewPager is not called.
						if(mTemplateBean.getData().size()!=0){
							//更新数据
							for (int i = 0; i < mTemplateBean.getData().size(); i++) {
								CardTemplateBean.DataBean dataBean=new CardTemplateBean.DataBean();
								dataBean.setImg(mTemplateBean.getData().get(i).getImg());
								dataBean.setUrl(mTemplateBean.getData().get(i).getUrl());
								list.add(dataBean);
							}
							initViewPager();
						}
					} else {
						showToast(mTemplateBean.getMessage()+"");
					}
				} catch (Exception e) {
					// A malformed body, or a null data field reaching size(), lands here and shows
					// a generic error.
					showToast(R.string.request_data_error);
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
				
			}
		});
	}
	
	
	

	private void initViewPager() {
		// Example: on a 1080x1920 screen the pager becomes 648x1152 and the container 1080x1536,
		// leaving a side strip for the adjacent pages.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				metric.widthPixels * 6 / 10, metric.heightPixels * 6 / 10);
		RelativeLayout.LayoutParams lpr = new RelativeLayout.LayoutParams(
				metric.widthPixels, metric.heightPixels * 8 / 10);
		// Clipping is turned off on both views so pages outside the pager's narrow bounds are
		// still drawn.
		mViewPager.setClipChildren(false);
		mViewPagerContainer.setClipChildren(false);
		mViewPager.setLayoutParams(lp);
		mViewPagerContainer.setLayoutParams(lpr);

		// Each call installs a new adapter, so a later reload replaces the pages rather than
		// adding to them.
		mViewPager.setAdapter(new MyPagerAdapter());
		// Keeps two pages on each side alive, so the peeking neighbours are already built when
		// they come into view.
		mViewPager.setOffscreenPageLimit(2);
		// An 80-pixel gap between pages.
		mViewPager.setPageMargin(80);
		pageChangeListener = new MyOnPageChangeListener();
		mViewPager.setOnPageChangeListener(pageChangeListener);
		// 容器的触摸事件转交给ViewPager，使两侧露出的页面也能滑动
		mViewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches on the visible side strips, outside the pager's own bounds, are
				// forwarded so swipes there still move the pager.
				return mViewPager.dispatchTouchEvent(event);
			}
		});
		
	}

	/**
	 * @Title: inteData
	 * @Description: 请求网络数据
	 */
	private void inteData() {
		SystemUtils.showPD(this);
		RequestParams params=new RequestParams("https://mingpian.cardhost.example/index.php?m=api&c=Vbcard&a=moban");
		// The user's session id tells the server which card templates to return.
		params.addBodyParameter("sessionId", userInfo.getSessionId());
		x.http().get(params,new Callback.CommonCallback<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				Log.e("获取名片模板", "失败了");
				showToast("操作失败，请检查网络连接");
			}

			@Override
			public void onFinished() {
				SystemUtils.dismissPD();
			}

			@Override
			public void onSuccess(String result) {
				try {
					Log.e("onSuccess", result);
					CardTemplateBean mTemplateBean = JSON.parseObject(result,CardTemplateBean.class);
					if (mTemplateBean.getCode()==0) {
						list.clear();
						if(mTemplateBean.getData().size()!=0){
							//更新数据
							for (int i = 0; i < mTemplateBean.getData().size(); i++) {
								// Items are added as parsed, unlike getShowData, which copies
								// fields.
								list.add(mTemplateBean.getData().get(i));
							}
							initViewPager();
						}
					} else {
						showToast(mTemplateBean.getMessage()+"");
					}
				} catch (Exception e) {
					// When parsing fails, a body containing both "code" and "103" is taken to mean
					// the login has expired; any other parse failure is silent.
					if(result.contains("code")&&result.contains("103")){
						showToast(R.string.login_agin);
					}
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
				
			}
		});
	}

	
	/**
	 * Assigned in inteView; used by setListener and onClick.
	 */
	private TextView mLoginTv;
	private ImageView mFinishIv,mShowIv,mJalvemexIv,mShareIv;
	
	/**
	 * 控件设置监听
	 */
	private void setListener() {
		mShowIv.setOnClickListener(this);
		mJalvemexIv.setOnClickListener(this);
		mShareIv.setOnClickListener(this);
	}
	
	
	/**
	 * 
	 *  Description: 加载图片数据
	 */
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// The page count follows the shared list, so it reflects whatever the last loader put
			// there.
			return list.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The ImageView returned by instantiateItem is its own page key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container,final int position) {
			ImageView imageView = new ImageView(AllCardTemplateActivity.this);

			//设置图像填充
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			if(TextUtils.isEmpty(PublicStaticData.id)){
				x.image().bind(imageView,list.get(position).getImg());
			}else{
				x.image().bind(imageView,list.get(position).getImg());
			}
			
			// The final position is captured, so each page opens the URL of the list entry it was
			// built for.
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();        
					intent.setAction("android.intent.action.VIEW");    
					Uri content_url = Uri.parse(list.get(position).getUrl());   
					intent.setData(content_url);  
					startActivity(intent);
				}
			});
			
			((ViewPager) container).addView(imageView);

			// Returned as the page key that isViewFromObject and destroyItem receive.
			return imageView;
		}

		/**
		 * Removes the same ImageView that instantiateItem added.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}
	}

	/**
	 *  Description: 页面切换事件监听器
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Redraws the container during scrolling so side pages drawn outside the pager's
			// bounds stay in step with the swipe.
			if (mViewPagerContainer != null) {
				mViewPagerContainer.invalidate();
			}
		}

		@Override
		public void onPageSelected(int position) {
			mPosition = position;
		}

	}
	
	

	/**
	 * position is the page's offset from the centre, between -1 and 1 while the page is visible.
	 * MIN_SCALE and MAX_SCALE are both 0.85, so scaleFactor is always 0.85; at position 0.5 it is
	 * 0.85 + 0.5 * 0 = 0.85, and a page to the right is shifted by -1.7 pixels.
	 */
	class ZoomOutPageTransformer implements ViewPager.PageTransformer {

		@Override
		public void transformPage(View view, float position) {

			if (position < -1) { // [-Infinity,-1)
									// This page is way off-screen to the left.
				view.setScaleX(MIN_SCALE);
				view.setScaleY(MIN_SCALE);
			} else if (position <= 1) { // [-1,1]
				Log.e("TAG", " , " + position);
				// Modify the default slide transition to shrink the page as
				// well

				float scaleFactor = MIN_SCALE + ((1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE));

				view.setScaleX(scaleFactor);
				if (position > 0) {
					view.setTranslationX(-scaleFactor * 2);
				} else if (position < 0) {
					view.setTranslationX(scaleFactor * 2);
				}
				view.setScaleY(scaleFactor);
			} else { // (1,+Infinity]
						// This page is way off-screen to the right.
				view.setScaleX(MIN_SCALE);
				view.setScaleY(MIN_SCALE);
			}

		}
	}


	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id, as registered in inteView and setListener.
		switch (v.getId()) {
		case R.id.all_card_template_finish_iv:
			finish();
			break;
		case R.id.all_card_template_show_iv:               //查看效果
			// Logged-out users get the login prompt; logged-in users go through checkPermission.
			if(TextUtils.isEmpty(PublicStaticData.id)){
				mAskDialog.showDialog();
			}else{
				checkPermission();
			}
			break;
		case R.id.all_template_login_tv:
			// Logged out: the label reads "登录" and opens LoginActivity. Logged in: it opens the
			// saved short link, or asks for company-card share data if none is stored.
			if(TextUtils.isEmpty(PublicStaticData.id)){
				Intent intent=new Intent(getApplicationContext(),LoginActivity.class);
				startActivity(intent);
				// return here has the same effect as break, since nothing follows the switch.
				return;
			}else{
				if(!TextUtils.isEmpty(mSP.getString("CARD_SHORT_ID", "").replace(" ", ""))
						&&!TextUtils.isEmpty(mSP.getString("CARD_SHORT", "").replace(" ", ""))){
					Intent intent = new Intent();        
					intent.setAction("android.intent.action.VIEW");    
					Uri content_url = Uri.parse(mSP.getString("CARD_SHORT", "").replace(" ", ""));   
					intent.setData(content_url);  
					startActivity(intent);
				}else{
					requestShareData(2);
				}
			}
			break;
		case R.id.all_card_template_jalvemex_iv:
			// An exception from startActivity, for example when no app handles the link, is
			// swallowed so the click does nothing.
			try {
				Intent intent = new Intent();        
				intent.setAction("android.intent.action.VIEW");    
				Uri content_url = Uri.parse("https://m.cardhost.example");   
				intent.setData(content_url);  
				startActivity(intent);
			} catch (Exception e) {
			}
			break;
		case R.id.all_card_template_share_iv:
			 //分享
			if(TextUtils.isEmpty(PublicStaticData.id)){
				mAskDialog.showDialog();
			}else{
				// Type 1 requests the share content for the card app itself.
				requestShareData(1);
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	* @Title: checkPermission
	* @Description: 验证权限。有权限跳转到编辑名片界面，否则打开已保存的名片短链接，没有短链接时请求开通企业名片的分享数据
	*/
	private void checkPermission(){
		// Result flow: data 1 opens EditCardActivity; any other value opens the saved short link
		// if both preference values are non-empty, otherwise requests company-card share data.
		SystemUtils.showPD(this);
		RequestParams params=new RequestParams("https://dhapi.cardhost.example/api/card/check");
		params.addBodyParameter("session_id", PublicStaticData.id);
		x.http().post(params,new Callback.CommonCallback<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				LogUtils.e("检查权限失败", ex.toString());
				showToast("操作失败，请检查网络连接");
			}

			@Override
			public void onFinished() {
				SystemUtils.dismissPD();
			}

			@Override
			public void onSuccess(String result) {
				LogUtils.e("检查权限", result);
				try {
					CheckPermissionBean mPermissionBean=JSON.parseObject(result, CheckPermissionBean.class);
					if (mPermissionBean.getCode()==0) {
						if(mPermissionBean.getData()==1){
							startActivity(EditCardActivity.class);
						}else{
							if(!TextUtils.isEmpty(mSP.getString("CARD_SHORT_ID", "").replace(" ", ""))
									&&!TextUtils.isEmpty(mSP.getString("CARD_SHORT", "").replace(" ", ""))){
								Intent intent = new Intent();        
								intent.setAction("android.intent.action.VIEW");    
								Uri content_url = Uri.parse(mSP.getString("CARD_SHORT", "").replace(" ", ""));   
								intent.setData(content_url);  
								startActivity(intent);
							}else{
								requestShareData(2);
							}
						}
					} else {
						// Non-zero codes show the server's msg field.
						showToast(mPermissionBean.getMsg()+"");
					}
				} catch (Exception e) {
					showToast("操作失败，请检查网络连接");
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
				
			}
		});
	}

	
	
	/**
	* @Title: requestShareData
	* @Description: 请求分享数据
	* @param type  1 分享名片应用  2 开通企业名片
	*/
	private void requestShareData(final int type){
		// Any type other than 1 uses the company-card share URL.
		SystemUtils.showPD(this);
		LogUtils.d("requestShareData", type+"");
		String url;
		if(type==1){
			 //分享名片应用
			url="https://mingpian.cardhost.example/index.php?m=api&c=Vbcard&a=share";
		}else{
			//开通企业名片
			url="https://mingpian.cardhost.example/index.php?m=api&c=Company&a=share";
		}
		Map<String, Object> requestparams = new HashMap<String, Object>();
		requestparams.put("sessionId", userInfo.getSessionId());
        HttpXUtils.postByMap(url, requestparams, new Callback.CommonCallback<String>() {

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// Network errors are only logged; the user sees the progress dialog close with no
				// message.
				LogUtils.d("onError", ex.getMessage());
			}

			@Override
			public void onFinished() {
				SystemUtils.dismissPD();
			}

			@Override
			public void onSuccess(String result) {
				try {
					Log.e("获取分享信息", result);
					RespShareModel mShareBean=JSON.parseObject(result, RespShareModel.class);
					if(mShareBean.getCode()==0){
						shareModel=mShareBean.getData();
						// 分享操作
						if(shareModel!=null){
							//网页的URL，必须
							if(!TextUtils.isEmpty(shareModel.getUrl())){
								UMWeb  web = new UMWeb(shareModel.getUrl());	
								// 网页的title
								if(!TextUtils.isEmpty(shareModel.getTitle())){
									web.setTitle(shareModel.getTitle());
								}
								// 图片
								if(!TextUtils.isEmpty(shareModel.getImg())){
									web.setThumb(new UMImage(mContext, shareModel.getImg()));
								}				
								// 网页的描述
								if(!TextUtils.isEmpty(shareModel.getDescription())){
									web.setDescription(shareModel.getDescription());
								}
								
								// The share panel offers only these five targets, and results go
								// to umShareListener.
								new ShareAction(AllCardTemplateActivity.this).withMedia(web).setDisplayList(SHARE_MEDIA.QQ,
										 SHARE_MEDIA.QZONE,
			                                SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,SHARE_MEDIA.WEIXIN_FAVORITE
			                                )
			                                .setCallback(umShareListener)
			                                .open();
							}
							
						}else{
							showToast(R.string.request_data_error);
						}
					}else{
						showToast(R.string.request_data_error);
					}
				} catch (Exception e) {
					// Both checks run independently, so a body containing "code", "103" and "108"
					// shows two toasts.
					if(result.contains("code")&&result.contains("103")){
						showToast(R.string.login_agin);
					}
					if(result.contains("code")&&result.contains("108")){
						showToast("未设置商务名片");
					}
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
				
			}
        });
		
	}
	
}
