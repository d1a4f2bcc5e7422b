/*
 * Posts the task's notification under its info's notification ID, so repeated posts update the
 * same notification in place.
 */
package android.offerwall.appoffer;

final class NotifyRunnable implements Runnable
{
	private DownloadTask item;
	NotifyRunnable(DownloadTask item)
	{
		this.item = item;
	}
	
	@Override
	public final void run()
	{
		item.manager.notificationManager.notify(item.info.getNotificationID(), item.notification);
	}
}
