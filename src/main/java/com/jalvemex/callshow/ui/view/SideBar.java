/*
 * A vertical index bar that draws every entry of KEYS evenly spaced from top to bottom, with a
 * filled circle behind the selected one, and turns finger movement into a selection.
 * dispatchTouchEvent maps the touch's y position to an index and switches to the pressed
 * background. When the index changes, it notifies the listener and the optional letter TextView,
 * then restores the normal look on release. setSelectKey lets outside code move the highlight by
 * character without firing the listener. The field choose is the shared state read by drawing and
 * written by both touch handling and setSelectKey.
 */
package com.jalvemex.callshow.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jalvemex.callshow.R;

/**
 * 右侧选择器
 */
public class SideBar extends View {

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * 字母表集合
	 */

	public static final char[] KEYS = new char[]{'★','A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z','#'};

	/**
	 * Index into KEYS of the highlighted entry; it starts at 0, the first key.
	 */
	private int choose = 0;
	private Paint paint = new Paint();
	/**
	 * Optional TextView that shows the current key while a finger is down; when it is null, no
	 * letter is shown.
	 */
	private TextView mTextDialog;

	public void setLetterToast(TextView mTextDialog) {
		this.mTextDialog = mTextDialog;
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SideBar(Context context) {
		super(context);
		init();
	}

	/**
	 * Remembers that the pressed background is already applied, so move events do not set it again
	 * each time.
	 */
	private boolean isSetPressBg = false;

	private void init() {
		setBackgroundColor(getResources().getColor(R.color.qmy_siderbar_bg_normal));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();// 获取对应高度
		int width = getWidth(); // 获取对应宽度
		// The division is integer division before widening to float, e.g. a height of 560 with 28
		// keys gives cells of 20.
		float singleHeight = height / KEYS.length;// 获取每一个字母的高度
		for (int i = 0; i < KEYS.length; i++) {
			paint.setAntiAlias(true);
			// The paint is reset at the end of every pass, so all of its settings must be applied
			// again for each key.
			paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.qmy_sidebar_text_size));
			paint.setTextAlign(Paint.Align.CENTER);

			float xCenterPos = width / 2;                 //x坐标为控件宽度的一半
			float yCenterPos =  i * singleHeight + singleHeight / 2f; //y坐标为当前字母所在格子的中心

			if (i == choose) {
				paint.setColor(getResources().getColor(R.color.main_style_color));
				canvas.drawCircle(xCenterPos, yCenterPos, paint.getTextSize() / 2f, paint);
			}
			paint.setColor(getResources().getColor(R.color.qmy_siderbar_text));//画之前重新设置画笔颜色
			// Adding a third of the text size to the cell centre lowers the baseline so the glyph
			// sits roughly centred in its cell and on the circle.
			canvas.drawText(String.valueOf(KEYS[i]), xCenterPos, i * singleHeight + singleHeight / 2f + paint.getTextSize() / 3f, paint);
			paint.reset();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		final float y = event.getY();// 触摸的Y坐标
		final int oldChoose = choose;// 之前被点到的字母
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// Example: with a height of 560, y = 95 gives 95 / 560 * 28 = 4.75, which is cast to 4,
		// the key 'D'; touches far enough outside the view give indices outside 0..KEYS.length-1,
		// which are ignored below.
		final int touchedIndex = (int) (y / getHeight() * KEYS.length);// 用触摸的y轴除以自定义view的高度，根据字母表长度计算
		switch (action) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				// Release, cancel or outside restores the normal background and hides the letter
				// view, but choose keeps its last index, so the highlight stays.
				setBackgroundColor(getResources().getColor(R.color.qmy_siderbar_bg_normal));
				isSetPressBg = false;
				invalidate();
				if (mTextDialog != null) {
					mTextDialog.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				if (!isSetPressBg) {
					setBackgroundColor(getResources().getColor(R.color.qmy_siderbar_bg_press));
					isSetPressBg = true;
				}
				// The callback fires only when the index changes, so holding a finger on one key
				// does not repeat it, and touching the already chosen key fires nothing.
				if (oldChoose != touchedIndex && touchedIndex >= 0 && touchedIndex < KEYS.length) {
					if (listener != null) {
						listener.onTouchingLetterChanged(KEYS[touchedIndex]);
					}
					if (mTextDialog != null) {
						mTextDialog.setText(KEYS[touchedIndex] + "");
						mTextDialog.setVisibility(View.VISIBLE);
					}
					choose = touchedIndex;
					invalidate();
				}

				break;
		}
		// Every event is consumed, so the view keeps receiving the move and up events of the
		// gesture.
		return true;
	}

	/**
	 * 设置选中的key
	 *
	 * @param selectKey
	 */
	public void setSelectKey(final int selectKey) {
		// selectKey is compared as a char code with the KEYS entries; if none matches, choose
		// stays as it was, but the view is still redrawn.
		if (selectKey != KEYS[choose]) {
			for (int i = 0; i < KEYS.length; i++) {
				if (selectKey == KEYS[i]) {//遍历找到当前的键
					choose = i;
					break;
				}
			}
			invalidate();//重绘自己
		}
	}

	/**
	 * 设置监听
	 *
	 * @param onTouchingLetterChangedListener
	 */
	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 接口
	 *
	 */
	public interface OnTouchingLetterChangedListener {
		/**
		 * Receives the key under the finger each time the touched index changes.
		 */
		public void onTouchingLetterChanged(char key);
	}

}
