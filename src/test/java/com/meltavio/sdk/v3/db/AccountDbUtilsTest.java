/*
 * Checks AccountDbUtils on Robolectric's database. save writes a row through
 * insertOrUpdateAccount, keyed on the column it is given. rows reads every row through
 * queryAllAccountDesc as user_id:token strings, newest first. Deletes are then made with both a
 * clause and a bare column name, and with null to remove everything. closeDb runs after every
 * test.
 */
package com.meltavio.sdk.v3.db;

import android.database.Cursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Rules of the account store the logins rest on: upsert by a key column, newest first, both delete forms. */
@RunWith(RobolectricTestRunner.class)
public class AccountDbUtilsTest {

    @After
    public void close() {
        AccountDbUtils.closeDb();
    }

    /** "user_id:token" of every row, newest first. */
    private static List<String> rows() {
        List<String> rows = new ArrayList<>();
        Cursor c = AccountDbUtils.queryAllAccountDesc();
        while (c.moveToNext()) {
            // Columns are looked up by name, so the check does not depend on the table's column
            // order.
            rows.add(c.getString(c.getColumnIndex("user_id")) + ":" + c.getString(c.getColumnIndex("token")));
        }
        c.close();
        return rows;
    }

    private static void save(String userId, String wxAppId, String mobile, String token, String name, String type,
                             String key, String value) throws InterruptedException {
        Thread.sleep(5); // update_time is in ms: keep the saves apart
        // Only the arguments these tests compare vary; the others are fixed as "" and "app".
        AccountDbUtils.insertOrUpdateAccount(userId, wxAppId, "", mobile, "", "app", token, name, type, key,
                new String[]{value});
    }

    @Test
    public void upsertByKeyColumnAndDeleteByClauseOrBareColumn() throws Exception {
        save("u1", "0", "0", "t1", "tourist", "3", "user_id", "u1");
        save("", "wxA&&sec", "", "w1", "wx", "4", "wx_app_id", "wxA&&sec");
        save("u3", "", "13900001111", "p1", "phone", "6", "mobile", "13900001111");
        // Saving with the same user_id key replaces t1 with t2 and refreshes the time, so u1 moves
        // to the front; the WeChat row has an empty user_id and shows as :w1.
        save("u1", "0", "0", "t2", "tourist", "3", "user_id", "u1"); // same key: updated, now the newest
        assertEquals("[u1:t2, u3:p1, :w1]", rows().toString());
        // The mobile key finds u3's row, so it is updated in place rather than added, and it
        // becomes the newest.
        save("u3", "", "13900001111", "p2", "phone", "6", "mobile", "13900001111");
        assertEquals("[u3:p2, u1:t2, :w1]", rows().toString());

        AccountDbUtils.deleteAccount("wx_app_id", new String[]{"wxA&&sec"}); // bare column name
        assertEquals("[u3:p2, u1:t2]", rows().toString());
        // The clause form deletes by the user name, which removes u1's tourist row.
        AccountDbUtils.deleteAccount("user_name=?", new String[]{"tourist"});
        assertEquals("[u3:p2]", rows().toString());
        // Queries accept a bare column name too: login_type with 6 finds the one remaining phone
        // row.
        Cursor byType = AccountDbUtils.queryAccount("login_type", new String[]{"6"});
        assertEquals(1, byType.getCount());
        byType.close();
        // A null clause and null arguments delete every row.
        AccountDbUtils.deleteAccount(null, null);
        assertEquals("[]", rows().toString());
    }
}
