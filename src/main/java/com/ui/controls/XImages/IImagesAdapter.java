package com.ui.controls.XImages;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * XImagesListAdapter 的行视图提供者
 */
public interface IImagesAdapter {
	/** 新建一行视图 */
	View NewView(Context context);

	/** 行视图中显示缩略图的 ImageView */
	ImageView GetImageView(View view);

	/** 行视图绑定到某项时调用, userObj 为 AddItem 传入的对象 */
	void OnShow(View view, Object userObj);
}
