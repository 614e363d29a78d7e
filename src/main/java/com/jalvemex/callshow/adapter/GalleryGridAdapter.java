package com.jalvemex.callshow.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jalvemex.callshow.R;

import java.util.List;

import org.xutils.x;

public class GalleryGridAdapter extends BasicAdapter<String> {

	public GalleryGridAdapter(Context context, List<String> dataList) {
		super(context, dataList);
	}

	/**
	 * Remembers the last tapped image, so only one item stays dimmed as selected.
	 */
	private ImageView lastSelectedView;
	private String imagePath;
	@Override
	public void setViewItem(int position, ViewHolder viewHolder) {
		final String info = this.dataList.get(position);
		final ImageView content = viewHolder.getView(R.id.iv_content);
		// Rows are reused, so alpha is set here: a recycled view may still be dimmed from an
		// earlier selection, and the selected image is dimmed again wherever it is rebound.
		content.setAlpha(info.equals(imagePath) ? 0.7f : 1.0f);
		if (info.equals(imagePath)) {
			lastSelectedView = content;
		}
		x.image().bind(content, info);
		content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imagePath = info;
				content.setAlpha(0.7f);
				if (lastSelectedView != null && !lastSelectedView.equals(content)) {
					lastSelectedView.setAlpha(1.0f);
				}
				lastSelectedView = content;
			}
		});
	}

	@Override
	public int getViewId() {
		return R.layout.item_gallery;
	}

	/**
	 * 获取选中的图片路径
	 * @return 图片路径
	 */
	public String getImagePath(){
		// Null until an image has been tapped.
		return imagePath;
	}

}
