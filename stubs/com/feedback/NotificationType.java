// Stand-in for the Umeng feedback SDK's NotificationType: the one value RecorderActivity uses.
package com.feedback;

public enum NotificationType {
	AlertDialog
}
