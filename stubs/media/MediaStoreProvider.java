// Stand-in for the device's media store (MediaStore.AUTHORITY) of the Android versions the app was written for, where rows carry file paths in _data: only what LocalVoiceActivity.setRingtone and RingtoneManager call.
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the inserted rows in memory. Selections are "_data=?", matched against the first argument.
 */
public class MediaStoreProvider extends ContentProvider {

	private final Map<Long, ContentValues> rows = new LinkedHashMap<Long, ContentValues>();
	private long lastId;

	@Override
	public boolean onCreate() {
		return true;
	}

	/**
	 * Projection and sort order are ignored and only _ID and _data come back, unlike MediaStore.
	 */
	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor c = new MatrixCursor(new String[] { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA });
		for (Map.Entry<Long, ContentValues> row : rows.entrySet()) {
			String data = row.getValue().getAsString(MediaStore.MediaColumns.DATA);
			if (args[0].equals(data)) {
				c.addRow(new Object[] { row.getKey(), data });
			}
		}
		return c;
	}

	@Override
	public synchronized String getType(Uri uri) {
		ContentValues row = rows.get(ContentUris.parseId(uri));
		return row == null ? null : row.getAsString(MediaStore.MediaColumns.MIME_TYPE);
	}

	@Override
	public synchronized Uri insert(Uri uri, ContentValues values) {
		rows.put(++lastId, new ContentValues(values));
		return ContentUris.withAppendedId(uri, lastId);
	}

	@Override
	public synchronized int delete(Uri uri, String selection, String[] args) {
		int before = rows.size();
		rows.values().removeIf(row -> args[0].equals(row.getAsString(MediaStore.MediaColumns.DATA)));
		return before - rows.size();
	}

	/**
	 * Changes nothing and reports 0 rows, unlike MediaStore, which updates the matching rows.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
