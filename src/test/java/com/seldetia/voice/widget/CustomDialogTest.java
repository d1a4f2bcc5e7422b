/*
 * Drives CustomDialog.Builder inside a RecorderActivity started by Robolectric, then inspects the
 * shown dialogs through their view ids and getListView(). One listener appends every which value
 * to clicks. Each test can therefore check which callbacks fired, and in what order, against one
 * expected list. The list checks idle the main looper before reading rows.
 */
package com.seldetia.voice.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldetia.voice.R;
import com.seldetia.voice.TestSupport;
import com.seldetia.voice.ui.RecorderActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** CustomDialog.Builder's buttons and lists, shown over the app's first screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {
	private RecorderActivity activity;
	private final List<Integer> clicks = new ArrayList<>();
	/**
	 * Keeps only the which argument, so entries are button constants (BUTTON_POSITIVE -1,
	 * BUTTON_NEGATIVE -2, BUTTON_NEUTRAL -3) or list positions.
	 */
	private final DialogInterface.OnClickListener listener = (d, which) -> clicks.add(which);

	@Before
	public void start() {
		activity = Robolectric.buildActivity(RecorderActivity.class).setup().get();
	}

	@After
	public void clean() {
		TestSupport.delete(new File("/sdcard/com.seldetia.voice"));
	}

	@Test
	public void buttonsCallTheirListenersAndDismiss() {
		CustomDialog.Builder builder = new CustomDialog.Builder(activity).setTitle("提示").setMessage("内容")
				.setPositiveButton("确定", listener).setNeutralButton("稍后", listener).setNegativeButton("取消", listener);
		CustomDialog dialog = builder.show();
		assertEquals("提示", text(dialog, R.id.title));
		assertEquals("内容", text(dialog, R.id.message));
		assertEquals("确定", text(dialog, R.id.positiveText));
		assertEquals("稍后", text(dialog, R.id.neutralText));
		assertEquals("取消", text(dialog, R.id.negativeText));
		// ids and values are parallel: index i pairs a button view with the which value its click
		// must report.
		int[] ids = { R.id.positiveText, R.id.neutralText, R.id.negativeText };
		int[] values = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE };
		for (int i = 0; i < 3; i++) {
			// Each pass clicks the same button on two new dialogs from this builder, so each value
			// is appended twice.
			dialog = builder.show();
			dialog.findViewById(ids[i]).performClick();
			assertFalse(dialog.isShowing());
			// With show(false) only the negative button closes the dialog.
			CustomDialog kept = builder.show(false);
			kept.findViewById(ids[i]).performClick();
			assertEquals(i == 2, !kept.isShowing());
			kept.dismiss();
		}
		// Traced: pass 0 appends BUTTON_POSITIVE from show() and again from show(false), pass 1
		// appends BUTTON_NEUTRAL twice, and pass 2 appends BUTTON_NEGATIVE twice.
		assertEquals(List.of(values[0], values[0], values[1], values[1], values[2], values[2]), clicks);

		dialog = new CustomDialog.Builder(activity).setTitle("提示").setMessage("内容").show();
		// No button was set on this builder, so the footer must be GONE.
		assertEquals(View.GONE, dialog.findViewById(R.id.footer).getVisibility());
	}

	@Test
	public void listsReplaceTheMessage() {
		String[] items = { "甲", "乙", "丙" };
		CustomDialog dialog = new CustomDialog.Builder(activity).setTitle("选择").setMessage("内容").setItems(items, listener).show();
		// With setItems the message view is gone even though setMessage was called, so
		// findViewById returns null.
		assertNull(dialog.findViewById(R.id.message));
		ListView list = dialog.getListView();
		// Runs the pending main-looper work so the rows are laid out before they are counted.
		idle();
		assertEquals(3, list.getChildCount());
		assertEquals("乙", ((TextView) list.getChildAt(1)).getText().toString());
		shadowOf(list).performItemClick(1);
		assertEquals(List.of(1), clicks);
		assertFalse(dialog.isShowing());

		// Row 2 starts checked. The later click on row 0 must move the check but keep this dialog
		// open.
		dialog = new CustomDialog.Builder(activity).setSingleChoiceItems(items, 2, listener).show();
		list = dialog.getListView();
		idle();
		assertEquals(ListView.CHOICE_MODE_SINGLE, list.getChoiceMode());
		assertEquals(2, list.getCheckedItemPosition());
		assertTrue(((CheckedTextView) list.getChildAt(2)).isChecked());
		shadowOf(list).performItemClick(0);
		assertEquals(List.of(1, 0), clicks);
		assertEquals(0, list.getCheckedItemPosition());
		assertTrue(dialog.isShowing());

		ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] { "x", "y" });
		dialog = new CustomDialog.Builder(activity).setAdapter(adapter, listener).show();
		list = dialog.getListView();
		idle();
		assertSame(adapter, list.getAdapter());
		assertEquals(2, list.getChildCount());
		assertEquals("y", ((TextView) list.getChildAt(1)).getText().toString());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(CustomDialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
