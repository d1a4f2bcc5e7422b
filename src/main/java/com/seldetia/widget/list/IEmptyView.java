package com.seldetia.widget.list;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Status page contract; getEmptyView must return the one view that EmptyListView adds and
 * registers.
 */
public interface IEmptyView {

	/**
	 * Gets the overall empty view.
	 *
	 * @return an empty view
	 */
	View getEmptyView();

	/**
	 * Refresh the overall Page
	 */
	void onRefresh();

	/**
	 * Open set activity.
	 */
	void onOpenSetActivity();
	
	void showLoading(String loadingText);
	
	void showLoadFail(Drawable drawable);
	
	void showEmptyText(Drawable drawable, String text);
}
