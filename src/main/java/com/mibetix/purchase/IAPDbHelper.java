/*
 * Keeps a SQLite table of purchase records keyed by order id, each with its platform and a
 * reserved string. addIap, deleteIap and getIaps open the database on demand and log any exception
 * to CrashManager instead of throwing it, so callers get no error signal.
 */
package com.mibetix.purchase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mibetix.platform.CrashManager;

import java.util.ArrayList;
import java.util.List;

// purchases started and not yet answered, kept across a restart of the game
public class IAPDbHelper extends SQLiteOpenHelper {
	static final String TAG = "IAPDbHelper";
	private static final String DB_NAME = "jelly_iap.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "iap";

	/**
	 * Immutable record of one row, in the form getIaps returns it.
	 */
	public static class IapModel {
		private String _order;
		private String _platform;
		private String _reserved;

		public IapModel(String order, String platform, String reserved) {
			_order = order;
			_platform = platform;
			_reserved = reserved;
		}

		public String getOrder() {
			return _order;
		}

		public String getPlatform() {
			return _platform;
		}

		public String getReserved() {
			return _reserved;
		}
	}

	public IAPDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE
				+ " (orderid TEXT PRIMARY KEY, platform TEXT, reserved TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version change drops the table, so every stored purchase is lost when DB_VERSION is
		// raised.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE);
		onCreate(db);
	}

	public void addIap(String order, String platform, String reserved) {
		try {
			ContentValues values = new ContentValues();
			values.put("orderid", order);
			values.put("platform", platform);
			values.put("reserved", reserved);
			// With CONFLICT_REPLACE, adding an order id that is already present replaces its row,
			// so the table never holds one order twice.
			getWritableDatabase().insertWithOnConflict(TABLE, null, values,
					SQLiteDatabase.CONFLICT_REPLACE);
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
		}
	}

	public void deleteIap(String order) {
		try {
			// Deleting an order that is not stored changes nothing.
			getWritableDatabase().delete(TABLE, "orderid=?",
					new String[] { order });
		} catch (Exception e) {
			CrashManager.catchException(e, TAG);
		}
	}

	public List<IapModel> getIaps() {
		List<IapModel> models = new ArrayList<IapModel>();
		Cursor cursor = null;
		try {
			cursor = getReadableDatabase().query(TABLE,
					new String[] { "orderid", "platform", "reserved" }, null,
					null, null, null, null);
			while (cursor.moveToNext()) {
				// Indexes 0 to 2 follow the column order of the query above.
				models.add(new IapModel(cursor.getString(0), cursor
						.getString(1), cursor.getString(2)));
			}
		} catch (Exception e) {
			// On error the list read so far is returned, possibly empty but never null; rows come
			// in no guaranteed order.
			CrashManager.catchException(e, TAG);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return models;
	}
}
