// Stand-in for the Umeng feedback SDK's UMFeedbackService: only what RecorderActivity calls, doing nothing.
package com.feedback;

import android.content.Context;

public class UMFeedbackService {
	public static void enableNewReplyNotification(Context context, NotificationType type) {
	}
}
