/*
 * Shows the offer list page and keeps it filled from the cached offers.json file. loadOffers reads
 * and parses that file under a lock, then rebuilds the adapter with available sign-in apps, a
 * sign-in header, ads worth points and a main-task header, and sorts them with the comparator.
 * onCreate binds the views and starts both loadOffers and the asynchronous LoadAppsTask. onResume
 * refreshes the points and reloads the offers, and onPause cancels the task. When the cache yields
 * no usable list, loaded is set to false and the loading bar is shown.
 */
package android.offerwall.appoffer;

import android.app.Activity;
import android.app.AlertDialog;
import android.offerwall.AdInfo;
import android.offerwall.AppConnect;
import android.offerwall.OfferListParser;
import android.offerwall.SignInApp;
import android.offerwall.Tools;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * 所有应用推荐。
 */
public final class AppOfferPage extends BasePage{

	/**
	 * 积分文字。
	 */
	TextView pointsText;
	/**
	 * 加载等待条。 
	 */
	ProgressBar loadingBar;
	/**
	 * 应用列表控件。
	 */
	private ListView appList;
	/**
	 * 返回按钮 。
	 */
	private Button backButton;
	
	/**
	 * 支持自动排序的列表适配器。
	 */
	private OfferAdapter adapter;
	/**
	 * 异步加载应用列表任务。
	 */
	private LoadAppsTask loadTask;
	/**
	 * 是否已加载完成。
	 */
	boolean loaded = false;
	/**
	 * 加载应用列表数据时的同步锁。
	 */
	private Object lock = new Object();
	/**
	 * 广告列表。
	 */
	private List adInfos;
	/**
	 * 排序比较器。
	 */
	private Comparator comparator = new OfferComparator(this);

	public AppOfferPage(Activity activity) {
		super(activity);
	}

	/**
	 * 显示获取列表失败的重试对话框。
	 */
	static void showRetryDialog(AppOfferPage page) {
		// The page is passed to both button listeners, so either one can act on the page: Retry
		// through RetryDialogListener, Cancel through CancelRetryListener.
		AlertDialog.Builder builder = new AlertDialog.Builder(page.activity);
		builder.setTitle("提示");
		builder.setMessage("获取列表数据失败，请重试!");
		builder.setPositiveButton("重试", new RetryDialogListener(page));
		builder.setNegativeButton("取消", new CancelRetryListener(page));
		builder.show();
	}

	/**
	 * 更新我的积分。
	 */
	final void refreshPoints(){
		PointHelper.getInstanse(activity).getPoints(new PointsCallback(this));
	}
	
	/**
	 * 异步加载应用列表数据。
	 */
	final void loadApps(){
		
		// Any earlier task is cancelled and dropped before the new one starts, so this field holds
		// at most one running task; cancel(true) may interrupt its worker thread.
		if(loadTask!=null){
			loadTask.cancel(true);
			loadTask = null;
		}
		loadTask = new LoadAppsTask(this);
		loadTask.execute();
	}

	@Override
	public final void onCreate() {
		int layoutId = getResId("android_ad_appoffer_layout", "layout");
		setContentView(layoutId);
		
		backButton = (Button) findView("btnBack");
		pointsText = (TextView) findView("txtPoints");
		appList = (ListView) findView("appList");
		loadingBar = (ProgressBar) findView("loadingBar");

		adapter = new OfferAdapter(this,activity);
		appList.setAdapter(adapter);

		backButton.setOnClickListener(new BackClickListener(this));

		/**
		 * 加载广告列表数据。
		 */
		loadOffers();
		/**
		 * 加载应用列表数据。
		 */
		loadApps();
	}

	/**
	 * 刷新页面数据。
	 */
	@Override
	public final void onResume() {
		refreshPoints();
		loadOffers();
	}
	
	@Override
	public final void onPause() {
		// A task that was already cancelled is left as it is; a running one is cancelled so it
		// cannot deliver results to a paused page.
		if(loadTask!=null&&loadTask.isCancelled()==false){
			loadTask.cancel(true);
			loadTask =null;
		}
	}
	
	/**
	 * 加载广告列表。
	 */
	public final void loadOffers(){
		// The lock stops two calls from interleaving their clear and add steps on the shared
		// adapter.
		synchronized(lock){
			try{
				// A missing file throws FileNotFoundException, which is caught below and leads to
				// the loading-bar fallback.
				FileInputStream fis = new FileInputStream(activity.getFileStreamPath("offers.json"));
				String s = Tools.toString(fis);
				if(!TextUtils.isEmpty(s)){
					OfferListParser parser = new OfferListParser();
					parser.parse(s);
					if(parser.adList!=null&&parser.adList.size()>0){
						/**
						 * 加载广告列表完成。
						 */
						adInfos = parser.adList;
						/**
						 * 查询积分。
						 */
						PointHelper.getInstanse(activity).getPoints(new RefreshPointsCallback(this));

						// With auto-notify off, the clear and each add below do not redraw the
						// list one by one; the single notifyDataSetChanged after sorting publishes
						// the whole rebuilt list at once.
						adapter.setNotifyOnChange(false);

						adapter.clear();

						/**
						 * 优先加载可签到的应用。
						 */
						boolean signInExists = false; 
						
						for (Object item : AppConnect.getInstance(activity).getAdManager(activity).getSignInApps()) {
							SignInApp app = (SignInApp) item;
							if(app.isAvailable(activity))
							{
								ListItem listItem = new ListItem(adapter.owner);
								listItem.type = 1;
								listItem.value = app;
								adapter.add(listItem);
								signInExists = true;
							}
						}
						
						// The header is only added when at least one sign-in app was listed, and
						// it is appended after them; its final position depends on the sort.
						if(signInExists == true){
							ListItem listItem = new ListItem(adapter.owner);
							listItem.type = 0;
							listItem.value = "签到任务";
							adapter.add(listItem);
						}
						
						/**
						 * 然后加载积分大于0的产品。
						 */
						int count = adInfos.size();
						
						for(int i=0;i<count;i++){
							if(adInfos.get(i) == null)
							{
								continue;
							}
							// Null entries, ads with zero or negative points, and ads rejected by
							// shouldShow are all left out. For example, an ad with point 0 never
							// appears.
							if(((AdInfo)adInfos.get(i)).point.intValue() > 0&&shouldShow((AdInfo)adInfos.get(i)))
							{
								ListItem listItem = new ListItem(adapter.owner);
								listItem.type = 3;
								listItem.value = adInfos.get(i);
								adapter.add(listItem);
							}
						}
						
						ListItem listItem = new ListItem(adapter.owner);
						listItem.type = 2;
						listItem.value = "主线任务";
						adapter.add(listItem);
						
						// Items were appended grouped by kind; the comparator decides the final
						// order, including where both headers sit.
						adapter.sort(comparator);
						adapter.notifyDataSetChanged();
						
						loaded = true;
						
						// The return skips the failure path below, which would otherwise reset
						// loaded and show the loading bar.
						return;
					}
				}
			} catch (FileNotFoundException e) {
			}
		}
		/**
		 * 加载失败、初始化错误，则显示加载等待条。
		 */
		loaded = false;
		// This is reached for a missing file, empty text, or a parsed list that is null or empty.
		loadingBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onDataChanged() {
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public final void onRefresh() {
		
		// Download rows are tagged with their URL. Only rows currently in the list hierarchy are
		// found; others get fresh state when they are next bound.
		Set<String> urls = DownloadManager.getInstanse(activity).getTaskMap().keySet();
		for (String s : urls) {
			View v = appList.findViewWithTag(s);
			if(v!=null)((AdItemView)v).refreshState();
		}
	}

	
}
