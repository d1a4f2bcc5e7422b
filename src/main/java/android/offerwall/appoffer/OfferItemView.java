/*
 * Shows one sign-in app as a list row. bind keeps the row's position and SignInApp in fields for
 * the two listeners built with this view, SignInClickListener on the sign button and
 * OpenAppClickListener on the whole row, and fills the name and sign-in record.
 */
package android.offerwall.appoffer;

import android.content.Context;
import android.offerwall.SignInApp;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;

/**
 * 签到应用一行：名字、签到次数和上次签到时间；按钮签到，点击该行打开应用。
 */
final class OfferItemView extends FrameLayout {

	final AppOfferPage page;
	SignInApp app;
	int position;

	private final TextView nameText;
	private final TextView memoText;

	OfferItemView(AppOfferPage page, Context context) {
		super(context);
		this.page = page;
		LayoutInflater.from(context).inflate(page.getResId("android_ad_sign_item", "layout"), this);
		nameText = (TextView) findViewById(page.getResId("android_ad_txtName", "id"));
		memoText = (TextView) findViewById(page.getResId("android_ad_txtMemo", "id"));
		findViewById(page.getResId("btnSign", "id")).setOnClickListener(new SignInClickListener(this));
		setOnClickListener(new OpenAppClickListener(this));
	}

	void bind(int position, SignInApp app) {
		this.position = position;
		this.app = app;
		nameText.setText(app.name);
		// A null last sign-in date means the app was never signed in; the count is shown only once
		// a date exists.
		if (app.lastSignInDate == null) {
			memoText.setText("尚未签到");
		} else {
			// The pattern gives date and time to the minute, in the device's default time zone.
			memoText.setText("已签到" + app.signInCount + "次，上次 "
					+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(app.lastSignInDate));
		}
	}
}
