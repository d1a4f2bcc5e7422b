/*
 * Checks EmptyListView's status page inside a LocalVoiceActivity started by Robolectric. The page
 * must swap with the list as the adapter fills and empties, and its loading, empty and error
 * sections must follow the IEmptyView calls. reLoad() is overridden only to count its calls.
 * Everything runs as one sequence, so each step starts from the state the previous one left.
 */
package com.seldetia.widget.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldetia.voice.R;
import com.seldetia.voice.TestSupport;
import com.seldetia.voice.ui.LocalVoiceActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** EmptyListView's status page (loading, empty, error) over an empty list. */
@RunWith(RobolectricTestRunner.class)
public class EmptyListViewTest {

	@After
	public void clean() {
		TestSupport.delete(new File("/sdcard/com.seldetia.voice"));
	}

	@Test
	public void statusPageFollowsTheListAndItsState() {
		LocalVoiceActivity activity = Robolectric.buildActivity(LocalVoiceActivity.class).setup().get();
		// A one-element array, since the anonymous subclass can change an element but not a
		// captured local int.
		final int[] reloads = { 0 };
		EmptyListView view = new EmptyListView(activity) {
			@Override
			public void reLoad() {
				reloads[0]++;
			}
		};
		IEmptyView status = view.getEmptyView();
		View page = status.getEmptyView();
		View loading = page.findViewById(R.id.loadingLayout);
		View empty = page.findViewById(R.id.emptyLayout);
		View error = page.findViewById(R.id.errorLayout);

		// Shown while the list is empty, hidden once items come.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		view.getListView().setAdapter(adapter);
		assertEquals(View.VISIBLE, page.getVisibility());
		assertEquals(View.GONE, view.getListView().getVisibility());
		// ArrayAdapter notifies its observers on add by default, so no notifyDataSetChanged call
		// is needed here.
		adapter.add("a");
		assertEquals(View.GONE, page.getVisibility());
		assertEquals(View.VISIBLE, view.getListView().getVisibility());
		adapter.clear();
		assertEquals(View.VISIBLE, page.getVisibility());

		// The three states.
		assertStates(loading, empty, error, View.VISIBLE, View.GONE, View.GONE);
		// Before any show call the page is at loading. One drawable object serves both images, so
		// assertSame can check identity.
		ColorDrawable drawable = new ColorDrawable(0xff00ff00);
		status.showEmptyText(drawable, "没有内容");
		assertStates(loading, empty, error, View.GONE, View.VISIBLE, View.GONE);
		ImageView emptyImage = (ImageView) page.findViewById(R.id.emptyImage);
		assertEquals(View.VISIBLE, emptyImage.getVisibility());
		assertSame(drawable, emptyImage.getDrawable());
		assertEquals("没有内容", text(page, R.id.emptyText));
		// A null drawable hides the image view rather than keeping the previous drawable.
		status.showEmptyText(null, "空");
		assertEquals(View.GONE, emptyImage.getVisibility());
		assertEquals("空", text(page, R.id.emptyText));
		status.showLoading("加载中");
		assertStates(loading, empty, error, View.VISIBLE, View.GONE, View.GONE);
		assertEquals("加载中", text(page, R.id.loadingText));
		status.showLoadFail(drawable);
		assertStates(loading, empty, error, View.GONE, View.GONE, View.VISIBLE);
		assertSame(drawable, ((ImageView) page.findViewById(R.id.errorImage)).getDrawable());

		// Refresh goes back to loading and reloads.
		page.findViewById(R.id.refresh).performClick();
		// One click resets the page to loading and calls reLoad once, which the overridden method
		// counts.
		assertStates(loading, empty, error, View.VISIBLE, View.GONE, View.GONE);
		// The view's own text replaces the "加载中" given earlier, so refresh sets the text anew.
		assertEquals("正在努力为您加载列表，请稍候！", text(page, R.id.loadingText));
		assertEquals(1, reloads[0]);

		// The settings button opens the wireless settings.
		page.findViewById(R.id.set).performClick();
		// Robolectric records started activities instead of launching them, so the set button's
		// intent is read back here.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("com.android.settings.WirelessSettings", intent.getComponent().getClassName());
	}

	/**
	 * l, e and r are the expected visibilities of loading, empty and error, in that order.
	 */
	private static void assertStates(View loading, View empty, View error, int l, int e, int r) {
		assertEquals(l, loading.getVisibility());
		assertEquals(e, empty.getVisibility());
		assertEquals(r, error.getVisibility());
	}

	private static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}
}
