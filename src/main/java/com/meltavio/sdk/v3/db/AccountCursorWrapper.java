/*
 * Turns the current row of an account query into an AccountInfo by reading five text columns by
 * name.
 */
package com.meltavio.sdk.v3.db;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.meltavio.sdk.v3.bean.db.AccountInfo;

/**
 * Reads account rows; getAccountInfo() throws when the cursor is not on a row.
 */
public class AccountCursorWrapper extends CursorWrapper {

    public AccountCursorWrapper(Cursor cursor) {
        super(cursor);
    }

    public AccountInfo getAccountInfo() {
        return new AccountInfo(text("user_id"), text("token"), text("ref_token"), text("wx_app_id"), text("login_type"));
    }

    private String text(String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the query lacks the column,
        // so every query read here must return all five columns.
        return getString(getColumnIndexOrThrow(column));
    }
}
