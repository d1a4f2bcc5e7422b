/*
 * Launches the app the way a launcher would: it reads the manifest's launch intent, builds that
 * activity through Robolectric and prints its visible view tree, one view per line. installHost is
 * public and static because tests that need a media store content provider, such as the ringtone
 * test, call it directly.
 */
package com.seldetia.voice;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import media.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part and no more: boots Robolectric, installs the media store stand-in, starts the
 * activity that the manifest marks MAIN/LAUNCHER and prints what its screen shows. Run it with the
 * README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		installHost();
		android.content.Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The class is loaded by name from the launch intent, so the activity is never named in
		// this code; forName returns Class<?>, hence the unchecked cast.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
		System.out.println("Started " + cls.getName());
		print(activity.getWindow().getDecorView(), "");
	}

	/** The device's part that Robolectric lacks: the media store of the app's Android versions. */
	public static void installHost() {
		// Registers MediaStoreProvider under MediaStore.AUTHORITY, so ContentResolver calls on
		// MediaStore URIs reach it instead of failing for lack of a provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
	}

	private static void print(View view, String indent) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Each level adds two spaces, so a TextView two levels deep prints as its indent, its
		// simple class name and its text in quotes.
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
