// Stand-in for the ad network's SDK core (its banner view): only what the app's code calls; shows a fixed text.
package android.offerwall;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The banner: a title (id 2) and a content line (id 3).
 */
public class CommonAdViewLayout extends LinearLayout {

	/** Seconds between ads; only kept. */
	private int delayTime;

	public CommonAdViewLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
		addText(2, "广告");
		addText(3, "推荐应用，下载安装即可获得积分");
	}

	private void addText(int id, String text) {
		TextView view = new TextView(getContext());
		view.setId(id);
		view.setText(text);
		addView(view);
	}

	public void setBgColor(int color) {
		setBackgroundColor(color);
	}

	public void setDelayTime(int seconds) {
		delayTime = seconds;
	}
}
