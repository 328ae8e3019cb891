/*
 * Keeps the logged-in accounts in one SQLite table and offers static, class-synchronized calls to
 * save, query and delete them. The helper is created lazily on first use and dropped by closeDb,
 * after which the next call creates it again. Saving writes all nine account columns plus
 * update_time, and every query sorts by that time, newest first. A selection may be given as a
 * bare column name, which where() turns into a one-parameter test.
 */
package com.meltavio.sdk.v3.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.meltavio.sdk.library.app.GameApplication;

/**
 * The local store of logged-in accounts (SQLite table "account").
 */
public class AccountDbUtils {
    private static final String TABLE = "account";
    /**
     * The order must match the values array in insertOrUpdateAccount, which pairs the two by
     * index.
     */
    private static final String[] COLUMNS = {"user_id", "wx_app_id", "ref_token", "mobile", "code", "appid",
            "token", "user_name", "login_type"};
    /**
     * Shared by all calls; it is null until first use and again after closeDb.
     */
    private static DbHelper sHelper;

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "hand_v3_account.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // _id autoincrements and breaks the tie when two rows share an update_time.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT, "
                    + "user_name TEXT, token TEXT, ref_token TEXT, wx_app_id TEXT, login_type TEXT, mobile TEXT, "
                    + "code TEXT, appid TEXT, update_time INTEGER)");
        }

        /**
         * The schema is at version 1 and this body is empty, so a version change alters no table.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static synchronized SQLiteDatabase db() {
        if (sHelper == null) {
            sHelper = new DbHelper(GameApplication.getContext());
        }
        // getWritableDatabase opens or creates the file, running onCreate the first time.
        return sHelper.getWritableDatabase();
    }

    /** A bare column name ("wx_app_id") means "wx_app_id=?". */
    private static String where(String selection) {
        // Only a selection made entirely of word characters is rewritten: "user_id" becomes
        // "user_id=?", while "login_type=?" or null pass through unchanged.
        return selection != null && selection.matches("\\w+") ? selection + "=?" : selection;
    }

    /**
     * Arguments 1-9 are the columns user_id, wx_app_id, ref_token, mobile, code, appid, token, user_name,
     * login_type; the row whose column keyColumn equals keyValues[0] is updated, else a row is added.
     */
    public static synchronized void insertOrUpdateAccount(String userId, String wxAppId, String refToken,
                                                          String mobile, String code, String appid, String token,
                                                          String userName, String loginType, String keyColumn,
                                                          String[] keyValues) {
        String[] values = {userId, wxAppId, refToken, mobile, code, appid, token, userName, loginType};
        ContentValues cv = new ContentValues();
        for (int i = 0; i < COLUMNS.length; i++) {
            cv.put(COLUMNS[i], values[i]);
        }
        // The save time is what later puts this row first in the newest-first queries.
        cv.put("update_time", System.currentTimeMillis());
        SQLiteDatabase db = db();
        int updated = 0;
        // With no usable key, updated stays 0 and a new row is always added. For example,
        // keyColumn "user_id" with keyValues {"42"} updates every row whose user_id is 42; only
        // keyValues[0] is used.
        if (keyColumn != null && keyValues != null && keyValues.length > 0 && keyValues[0] != null) {
            updated = db.update(TABLE, cv, where(keyColumn), new String[]{keyValues[0]});
        }
        // No row matched the key, so the account is stored as a new row.
        if (updated == 0) {
            db.insert(TABLE, null, cv);
        }
    }

    /** All accounts, the most recently saved first. */
    public static synchronized Cursor queryAllAccountDesc() {
        return db().query(TABLE, null, null, null, null, null, "update_time DESC, _id DESC");
    }

    public static synchronized Cursor queryAccount(String selection, String[] selectionArgs) {
        return db().query(TABLE, null, where(selection), selectionArgs, null, null, "update_time DESC, _id DESC");
    }

    public static synchronized void deleteAccount(String selection, String[] selectionArgs) {
        // A null selection deletes every row.
        db().delete(TABLE, where(selection), selectionArgs);
    }

    public static synchronized void closeDb() {
        if (sHelper != null) {
            // Closing the helper closes its database, and setting it to null makes db() build a
            // new helper next time.
            sHelper.close();
            sHelper = null;
        }
    }
}
