/*
 * Wraps a ListView and a status page (loading, empty, error) in one RelativeLayout, with the
 * status page registered as the list's empty view. The ListView itself switches between the two:
 * it shows the status page while its adapter is null or has no items. init() builds both parts
 * through the overridable factories createListView and createEmptyView, then adds them. Callers
 * pick which panel the status page shows through the IEmptyView returned by getEmptyView(). The
 * error panel's refresh button goes through onRefresh to reLoad, which subclasses override to
 * fetch data again.
 */
package com.seldetia.widget.list;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldetia.voice.R;

public class EmptyListView extends RelativeLayout { //for listview, emptyview

	//默认的布局的处理过程
	protected class LoadingPage implements IEmptyView { // 专门处理状态页面的UI显示

		/**
		 * Root of the inflated listview_loading layout; it is both the view added to this layout
		 * and the ListView's empty view.
		 */
		private View loadingPage; // 外部加载整体布局
		public View loading_progress; // 正在加载
		public View load_error; // 加载错误显示界面
		public View load_empty; // 列表为空显示界面
		public TextView mLoadingTextView;
		public TextView mEmptyTextView;
		public ImageView mEmptyImageView;
		public ImageView mErrorImageView;

		public LoadingPage(View loadingPage) {

			this.loadingPage = loadingPage; // 外部加载整体布局
			// Stays hidden until the ListView's empty-view handling makes it visible.
			this.loadingPage.setVisibility(View.GONE);

			load_empty = loadingPage.findViewById(R.id.emptyLayout);
			loading_progress = loadingPage.findViewById(R.id.loadingLayout);
			load_error = loadingPage.findViewById(R.id.errorLayout);
			// Starts in the loading state, so a list with no data yet shows the progress panel
			// rather than the empty text.
			showView(true, false, false);

			// The text and image views are looked up inside their own panel, so the layout must
			// nest these ids under the matching parent.
			mLoadingTextView = (TextView) loading_progress
					.findViewById(R.id.loadingText);
			mEmptyTextView = (TextView) load_empty.findViewById(R.id.emptyText);
			mEmptyImageView = (ImageView) load_empty.findViewById(R.id.emptyImage);
			mErrorImageView = (ImageView) load_error.findViewById(R.id.errorImage);

			load_error.findViewById(R.id.set).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onOpenSetActivity();
				}
			});

			// 找到重新加载控件，给它添加点击事件
			load_error.findViewById(R.id.refresh).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Switches to loading first so the error panel goes away at once.
							// onRefresh then calls the outer reLoad, which must later call
							// showLoadFail or showEmptyText to leave this state.
							showLoading(); // 显示为加载中状态
							// 调用内部的重新加载方法
							onRefresh();
						}
					});
		}

		// 根据参数设置界面中的各种状态信息值
		private void showView(boolean isloading, boolean isempty, boolean iserror) {
			// Each caller passes exactly one true flag, so only one panel is visible at a time.
			loading_progress.setVisibility(isloading ? View.VISIBLE : View.GONE);
			load_empty.setVisibility(isempty ? View.VISIBLE : View.GONE);
			load_error.setVisibility(iserror ? View.VISIBLE : View.GONE);
		}

		/**
		 * 设置子控件为只正在加载状态
		 */
		public void showLoading() {
			showLoading("正在努力为您加载列表，请稍候！"); 
		}

		public void showLoadFail() {
			showLoadFail(getResources().getDrawable(R.drawable.error));
		}

		@Override
		public View getEmptyView() {
			return loadingPage;
		}

		@Override
		public void onRefresh() {
			reLoad();
		}

		@Override
		public void onOpenSetActivity() {
			// Targets the system wireless settings screen by explicit package and class name.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings",
					"com.android.settings.WirelessSettings");
			try {
				// If no activity matches, the exception is caught and the click has no effect.
				getContext().startActivity(intent);
			} catch (Exception e) {

			}
		}

		@Override
		public void showLoading(String loadingText) {
			showView(true, false, false);
			mLoadingTextView.setText(loadingText);
		}

		@Override
		public void showLoadFail(Drawable drawable) {
			showView(false, false, true);
			// A null drawable hides the image, leaving only the rest of the error panel.
			if (drawable != null) {
				mErrorImageView.setVisibility(View.VISIBLE);
				mErrorImageView.setImageDrawable(drawable);
			} else {
				mErrorImageView.setVisibility(View.GONE);
			}
		}

		@Override
		public void showEmptyText(Drawable drawable, String text) {
			showView(false, true, false);
			if (drawable != null) {
				mEmptyImageView.setVisibility(View.VISIBLE);
				mEmptyImageView.setImageDrawable(drawable);
			} else {
				mEmptyImageView.setVisibility(View.GONE);
			}
			mEmptyTextView.setText(text);
		}
	}

	protected ListView mListView;
	protected IEmptyView mLoadingPage;

	public EmptyListView(Context context) {
		this(context, null);
	}

	public EmptyListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmptyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		// Runs after init, so a list from an overridden createListView also gets a transparent
		// cache colour hint.
		mListView.setCacheColorHint(0);
	}
	
	/**
	 * Runs from the constructor, so overrides of the factories run before any subclass fields are
	 * initialized.
	 */
	protected void init() {

		// 创建List内容
		mListView = createListView();
		// 创建空的内容
		mLoadingPage = createEmptyView();

		// 将两者添加到布局中来，就是两个界面切换显示有内容的，还是没有内容的情况
		LayoutParams contentLp = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		contentLp.addRule(CENTER_IN_PARENT);
		// The status page is added before the list, and the list fills the whole layout.
		addView(mLoadingPage.getEmptyView(), contentLp);

		LayoutParams listViewLp = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(mListView, listViewLp);
		
		mListView.setEmptyView(mLoadingPage.getEmptyView());
	}

	protected ListView createListView() {
		ListView listView = new ListView(getContext());
		return listView;
	}

	// 创建Empty布局的内容
	protected IEmptyView createEmptyView() {
		LoadingPage loadingPage = new LoadingPage(View.inflate(getContext(),
				R.layout.listview_loading, null));		
		return loadingPage;
	}

	public ListView getListView() {
		return mListView;
	}

	public IEmptyView getEmptyView() {
		return mLoadingPage;
	}

	/**
	 * Hook reached through the error panel's refresh button; it does nothing here.
	 */
	public void reLoad() {

	}
	
}
