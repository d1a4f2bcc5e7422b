// Stand-in for the ad/update SDK's IUpdateListener: the callback RecorderActivity implements.
package android.mnrqmnvavjl;

public interface IUpdateListener {
	/** 0 means a new version was found. */
	void onUpdateReturned(int updateStatus);
}
