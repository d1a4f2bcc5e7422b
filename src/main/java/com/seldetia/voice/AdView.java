/*
 * Builds a banner ad view with a black background, white title and grey content, and adds it to
 * the container the caller names. Creating the banner also sets the ad-free points threshold to
 * FREE.
 */
package com.seldetia.voice;

import android.app.Activity;
import android.graphics.Color;
import android.offerwall.AppConnect;
import android.offerwall.CommonAdViewLayout;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView {
	private Activity mActivity;
	private ViewGroup baseLayout;
	private int layoutId;
	/**
	 * This field is public and not final, so any change to it affects every later AdView.
	 */
	public static int FREE = 1;
	
	public AdView(Activity activity,int layoutId) {
		this.layoutId = layoutId;
		this.mActivity = activity;
		// The id must name a ViewGroup in the activity's current layout; otherwise addView below
		// fails on null.
		baseLayout = (ViewGroup) activity.findViewById(this.layoutId);
		AppConnect.getInstance(activity).setAdFreePoints(FREE);
		initAd();
	}
	
	private void initAd(){
		CommonAdViewLayout adViewLayout = new CommonAdViewLayout(mActivity);
		adViewLayout.setBgColor(Color.BLACK);
		// Children with IDs 2 and 3 are cast to TextView as the title and content.
		TextView title = (TextView)adViewLayout.findViewById(2);
		title.setTextColor(Color.WHITE);
		TextView content = (TextView)adViewLayout.findViewById(3);
		content.setTextColor(0xffd9d9d9);
		adViewLayout.setDelayTime(10);//如果需要自定义轮播时间，请加上这句
		// The banner fills the parent's width, wraps its height, and is centered vertically; this
		// needs a RelativeLayout parent to take effect.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
		baseLayout.addView(adViewLayout, params);
	}
	
	public static AdView initAd(Activity activity,int id){
		return new AdView(activity,id);
	}
}
