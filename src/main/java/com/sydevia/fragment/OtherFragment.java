/*
 * Offers four image buttons that each open another screen: product verification, a community
 * screen, and two web pages shown in ShortVideoActivity with an opentype and a url extra. A click
 * stores the chosen view id in mFunSelectedId and checks the network, and only then does
 * onTurnToFunction dispatch on the stored id. The fragment registers with FunSDK when its view is
 * created and unregisters when the view is destroyed. Negative results from FunSDK are passed to
 * ErrorManager.
 */
package com.sydevia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.base.BaseFragment;
import com.mobile.base.ErrorManager;
import com.xm.csee.R;
import com.sydevia.activity.MFCommunityActivity;
import com.sydevia.activity.ShortVideoActivity;
import com.sydevia.activity.VerifiProductActivity;
import com.sydevia.utils.CheckNetWork;

public class OtherFragment extends BaseFragment implements IFunSDKResult,
		View.OnClickListener {
	private int mUserId, mFunSelectedId;
	private View mLayout;// 该布局文件
	private ImageView zpyzIv;// 产品验证
	private ImageView maiFenIv;// 论坛
	private ImageView xmMallIv;// 商城
	private ImageView xmWebIv;// 官网
	private Activity mActivity;

	@Override
	public void onAttach(Activity activity) {

		// The activity is kept for the network check and the toasts in onClick.
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View MyOnCreate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mLayout = inflater.inflate(R.layout.fragment_other, container, false);
		findViewById();
		initLayout();
		initData();
		return mLayout;
	}

	/**
	 * 
	 * @description：该方法的描述 初始化布局文件中控件
	 *
	 */
	private void findViewById() {
		zpyzIv = (ImageView) mLayout.findViewById(R.id.fragment_other_zpyz_iv);
		maiFenIv = (ImageView) mLayout.findViewById(R.id.fragment_other_mf_iv);
		xmMallIv = (ImageView) mLayout
				.findViewById(R.id.fragment_other_xmmall_iv);
		xmWebIv = (ImageView) mLayout.findViewById(R.id.fragment_other_xmweb_iv);
	}

	/**
	 * 
	 * @description：该方法的描述 初始化前端布局
	 *
	 */
	private void initLayout() {
		zpyzIv.setOnClickListener(this);
		maiFenIv.setOnClickListener(this);
		xmMallIv.setOnClickListener(this);
		xmWebIv.setOnClickListener(this);
	}

	/**
	 * 
	 * @description：该方法的描述初始化构造数据值
	 *
	 */
	private void initData() {
		// The returned id is needed to unregister in onDestroyView and to report errors through
		// ErrorManager.
		mUserId = FunSDK.RegUser(this);
	}

	@Override
	public void onDestroyView() {
		// Balances the RegUser call made during MyOnCreate, so each view creation holds one
		// registration.
		FunSDK.UnRegUser(mUserId);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fragment_other_zpyz_iv:
		case R.id.fragment_other_mf_iv:
		case R.id.fragment_other_xmmall_iv:
		case R.id.fragment_other_xmweb_iv:
			mFunSelectedId = v.getId();
			// A result of 0 means no usable network: a toast is shown and no screen is opened.
			if (0 == CheckNetWork.NetWorkUseful(mActivity)) {
				Toast.makeText(mActivity,
						FunSDK.TS("network_disabled"),Toast.LENGTH_SHORT).show();
				break;

			}
			onTurnToFunction();
			break;

		default:
			break;
		}
	}

	/**
	 * Dispatches on the id stored by onClick; an unknown id opens nothing. The opentype extras 1,
	 * 2 and 3 tell the target activity which entry was chosen, and every branch uses the same
	 * transition.
	 */
	public void onTurnToFunction() {
		switch (mFunSelectedId) {
		case R.id.fragment_other_zpyz_iv:
			Intent it1 = new Intent(getActivity(), VerifiProductActivity.class);
			startActivity(it1);
			getActivity().overridePendingTransition(R.anim.push_bottom_in,
					R.anim.turn_clear_anim);
			break;
		case R.id.fragment_other_mf_iv:
			Intent it2 = new Intent(getActivity(), MFCommunityActivity.class);
			it2.putExtra("opentype", 1);
			startActivity(it2);
			getActivity().overridePendingTransition(R.anim.push_bottom_in,
					R.anim.turn_clear_anim);
			break;
		case R.id.fragment_other_xmmall_iv:
			Intent it3 = new Intent(getActivity(), ShortVideoActivity.class);
			it3.putExtra("opentype", 2);
			it3.putExtra("url", "http://m.shop.example");
			startActivity(it3);
			getActivity().overridePendingTransition(R.anim.push_bottom_in,
					R.anim.turn_clear_anim);
			break;
		case R.id.fragment_other_xmweb_iv:
			Intent it4 = new Intent(getActivity(), ShortVideoActivity.class);
			it4.putExtra("opentype", 3);
			it4.putExtra("url", "http://www.vendor.example");
			startActivity(it4);
			getActivity().overridePendingTransition(R.anim.push_bottom_in,
					R.anim.turn_clear_anim);
			break;
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// A negative arg1 is treated as an error code and shown together with the message text.
		if (msg.arg1 < 0)
			ErrorManager.Instance().ShowError(mUserId, msg.arg1, msgContent.str, false);
		return 0;
	}
}
