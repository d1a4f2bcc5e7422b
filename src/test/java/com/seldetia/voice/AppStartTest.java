/*
 * Checks under Robolectric that the package's launch intent resolves to RecorderActivity and that
 * the first screen shows the expected title-bar texts, the default effect name and exactly one ad
 * view. It then drives two interactions on that same activity. Tapping the mode text must open a
 * CustomDialog listing the five effect names in order, and tapping the right title button must
 * start LocalVoiceActivity. After each test the app's folder on the simulated external storage is
 * removed, so files created at startup do not carry over into other tests.
 */
package com.seldetia.voice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.offerwall.CommonAdViewLayout;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.seldetia.voice.ui.LocalVoiceActivity;
import com.seldetia.voice.ui.RecorderActivity;
import com.seldetia.voice.widget.CustomDialog;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app starts from its launcher intent and its first screen works. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@After
	public void clean() {
		// TestSupport.delete copes with a folder that was never created, because listFiles then
		// gives null and the recursion stops.
		TestSupport.delete(new File("/sdcard/com.seldetia.voice"));
	}

	@Test
	public void launcherStartsRecorderScreen() {
		Context context = RuntimeEnvironment.getApplication();
		// getLaunchIntentForPackage resolves the activity that the manifest declares as
		// MAIN/LAUNCHER, so this line checks the manifest and not only the class.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(RecorderActivity.class.getName(), launch.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so its views exist and can
		// be looked up.
		RecorderActivity activity = Robolectric.buildActivity(RecorderActivity.class, launch).setup().get();

		assertEquals("分享好友", text(activity, R.id.left));
		assertEquals(activity.getString(R.string.app_name), text(activity, R.id.title));
		assertEquals("本地目录", text(activity, R.id.right));
		assertEquals("汤姆猫", text(activity, R.id.txtMode));
		ViewGroup ad = (ViewGroup) activity.findViewById(R.id.adLayout);
		assertEquals(1, ad.getChildCount());
		assertTrue(ad.getChildAt(0) instanceof CommonAdViewLayout);

		// The mode text opens the effect dialog listing the five modes.
		activity.findViewById(R.id.txtMode).performClick();
		// Work that the click posts to the main looper runs here, before the latest dialog is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListAdapter modes = dialog.getListView().getAdapter();
		String[] names = new String[modes.getCount()];
		for (int i = 0; i < names.length; i++) {
			// The toString of each adapter item is the shown name; its index is the mode number
			// that RecordPlayTest passes to the same list.
			names[i] = modes.getItem(i).toString();
		}
		assertArrayEquals(new String[] { "原音", "汤姆猫", "海怪", "萝莉声", "自定义" }, names);
		dialog.dismiss();

		// "本地目录" opens the local files screen.
		activity.findViewById(R.id.right).performClick();
		// The shadow only records the started intent; nothing is launched, and
		// getNextStartedActivity removes the intent it returns.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LocalVoiceActivity.class.getName(), next.getComponent().getClassName());
	}

	private static String text(RecorderActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
