/*
 * Drives CommonAOActivity under Robolectric against a local server that TestSupport starts, and
 * checks the list with its retry dialog, sign-in with points, download then install or delete, and
 * the back button and sign-in reload. Every test begins and ends by settling AsyncTasks and
 * clearing the download folder. setUp installs a fake package with a launcher activity, so sign-in
 * has an app to find and start.
 */
package android.offerwall.appoffer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.seldetia.voice.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import static com.seldetia.voice.TestSupport.waitFor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The offer wall: list, sign-in, download and install, reload, back. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
	/**
	 * The package setUp installs; the tests expect it as the sign-in row "Offer Three".
	 */
	private static final String THREE = "com.example.offer.three";
	/**
	 * The same folder DownloadManager.getFile writes to.
	 */
	private static final File DOWNLOAD = new File("/sdcard/download");
	private ShadowPackageManager pm;

	@Before
	public void setUp() throws Exception {
		// Settling first lets tasks left from an earlier test finish before the folder is cleared
		// under them.
		settle();
		TestSupport.delete(DOWNLOAD);
		TestSupport.startServer();
		pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		PackageInfo pi = new PackageInfo();
		pi.packageName = THREE;
		ComponentName cn = new ComponentName(THREE, THREE + ".Main");
		// The launcher filter gives the package a main activity that an intent for it can resolve
		// to, which sign-in and row clicks need.
		pm.installPackage(pi);
		pm.addActivityIfNotPresent(cn);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(cn, filter);
	}

	@After
	public void tearDown() throws Exception {
		settle();
		TestSupport.stopServer();
		TestSupport.delete(DOWNLOAD);
	}

	@Test
	public void listShowsSignInAndOffersAndRetriesWhenServerDown() throws Exception {
		// The server is stopped before the activity starts, so the first list load fails and the
		// retry dialog appears.
		TestSupport.stopServer();
		Activity a = Robolectric.buildActivity(CommonAOActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("获取列表数据失败，请重试!", shadowOf(retry).getMessage().toString());
		// With the load failed, the list is still empty while the header shows back and a balance
		// of 0.
		assertEquals(0, list(a).getCount());
		assertEquals("返回", text(view(a, "btnBack")));
		assertEquals("0", text(view(a, "txtPoints")));

		TestSupport.startServer();
		// Retrying after the restart loads the list.
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> list(a).getChildCount() > 0);
		// Four rows: the sign-in title, the sign-in app, the main-task title and the ad, in
		// OfferComparator's type order.
		assertEquals(4, list(a).getChildCount());
		assertEquals("签到任务", text(row(a, 0)));
		assertEquals("Offer Three", text(cell(a, 1, "android_ad_txtName")));
		assertEquals("主线任务", text(row(a, 2)));
		assertEquals("Offer Five", text(cell(a, 3, "android_ad_txtName")));
	}

	@Test
	public void signInLaunchesAppAwardsPointsAndKeepsRecord() throws Exception {
		Activity a = loaded();
		// Signing in starts the app, awards 2 points and shows a first sign-in record in the memo.
		cell(a, 1, "btnSign").performClick();
		assertEquals(THREE, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
		assertEquals("签到成功，获得2积分", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(view(a, "txtPoints")));
		String memo = text(cell(a, 1, "android_ad_txtMemo"));
		assertTrue(memo, memo.startsWith("已签到1次，上次 "));

		// A second page reads the same stored record and balance, so both persist across
		// activities.
		Activity b = loaded();
		assertEquals(memo, text(cell(b, 1, "android_ad_txtMemo")));
		assertEquals("2", text(view(b, "txtPoints")));
		row(b, 1).performClick();
		assertEquals(THREE, shadowOf(b).getNextStartedActivity().getComponent().getPackageName());

		// Once the package is gone, signing in fails with a toast and the balance stays at 2.
		pm.deletePackage(THREE);
		cell(b, 1, "btnSign").performClick();
		assertEquals("未能找到该应用，签到失败！", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(view(b, "txtPoints")));
	}

	@Test
	public void offerDownloadsThenAsksToInstallOrDelete() throws Exception {
		// startServer returns the served folder; moving the package aside makes the first download
		// fail.
		File onServer = new File(TestSupport.startServer(), "offer-five.apk");
		File aside = new File(onServer.getParentFile(), "aside");
		assertTrue(onServer.renameTo(aside));
		Activity a = loaded();
		File apk = new File(DOWNLOAD, "com.example.offer.five.apk");
		byte[] served = Files.readAllBytes(aside.toPath());

		// File missing on the server: the download fails, nothing is kept, the button reads 下载 again.
		row(a, 3).performClick();
		// The notification text is the only sign that the failed task has finished.
		waitFor(() -> "下载失败".equals(notificationText(a)));
		assertFalse(apk.exists());
		assertEquals("下载", text(cell(a, 3, "android_ad_btnDownload")));

		// A new tap starts a new download.
		assertTrue(aside.renameTo(onServer));
		cell(a, 3, "android_ad_btnDownload").performClick();
		// The install dialog appearing marks the end of the second download.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// The downloaded file holds exactly the bytes the server served.
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
		assertEquals("下载完成", notificationText(a));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("温馨提示", shadowOf(d).getTitle().toString());
		assertEquals("删除安装包", d.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
		assertEquals("取消", d.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		assertEquals("直接安装", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Running the main looper delivers the click, so the started install activity is recorded.
		idle();
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());

		// File there: dialog at once, no new download.
		row(a, 3).performClick();
		// With the file present, the dialog opens during the click itself, with no wait.
		AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(d, again);
		// The notification is unchanged, which shows no new download started.
		assertEquals("下载完成", notificationText(a));
		// The neutral button deletes the package file.
		again.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertFalse(apk.exists());
	}

	@Test
	public void refreshDialogReloadsSignInPageAndBackCloses() throws Exception {
		Activity a = loaded();
		view(a, "btnBack").performClick();
		assertTrue(a.isFinishing());

		// A SignInPage is built directly on the finished activity and loads its names at once.
		SignInPage page = new SignInPage(a);
		page.onCreate();
		assertEquals(1, page.adapter.getCount());
		assertEquals("Offer Three", page.adapter.getItem(0));
		pm.deletePackage(THREE);
		// The test expects the refresh button to reload the page, which then finds no sign-in app
		// once the package is gone.
		new AlertDialog.Builder(a).setPositiveButton("刷新", new RefreshDialogListener(page)).show();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(0, page.adapter.getCount());
	}

	/** A new offer page with its list loaded. */
	private static Activity loaded() throws Exception {
		Activity a = Robolectric.buildActivity(CommonAOActivity.class).setup().get();
		// Waits for all four rows; settle then lets the remaining tasks finish.
		waitFor(() -> list(a).getChildCount() == 4);
		settle();
		return a;
	}

	/** Ends the AsyncTasks begun so far, results too: none outlives its test. */
	private static void settle() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// SERIAL_EXECUTOR runs one task at a time, so a marker queued behind earlier tasks runs
		// only after they finish; idle then delivers their results on the main looper. The
		// 10-second bound fails the test instead of hanging it.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		idle();
	}

	private static void idle() {
		// Runs the main-looper messages that are due, such as onPostExecute results and click
		// work.
		shadowOf(Looper.getMainLooper()).idle();
	}


	/**
	 * Looks ids up by name, the same way BasePage.getResId does.
	 */
	private static int id(Activity a, String name) {
		return a.getResources().getIdentifier(name, "id", a.getPackageName());
	}

	private static View view(Activity a, String name) {
		return a.findViewById(id(a, name));
	}

	private static ListView list(Activity a) {
		return (ListView) view(a, "appList");
	}

	/**
	 * getChildAt indexes the rows the list has laid out, counting from the top.
	 */
	private static View row(Activity a, int i) {
		return list(a).getChildAt(i);
	}

	private static View cell(Activity a, int i, String name) {
		return row(a, i).findViewById(id(a, name));
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	private static String notificationText(Activity a) {
		NotificationManager nm = (NotificationManager) a.getSystemService(Activity.NOTIFICATION_SERVICE);
		// Fails unless exactly one notification is present; the text returned is that
		// notification's content text.
		assertEquals(1, shadowOf(nm).size());
		return shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString();
	}
}
