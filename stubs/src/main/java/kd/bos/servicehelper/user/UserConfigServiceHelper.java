// Stands in for the host platform.
package kd.bos.servicehelper.user;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;

public class UserConfigServiceHelper {
    public static String getSetting(long userId, String key) {
        DynamicObjectCollection rows = DB.query(null, "SELECT FVALUE FROM T_USER_SETTING WHERE FUSERID = ? AND FKEY = ?", userId, key);
        return rows.isEmpty() ? null : rows.get(0).getString(0);
    }

    public static void setSetting(long userId, String key, String value) {
        clearSetting(userId, key);
        DB.execute("INSERT INTO T_USER_SETTING (FUSERID, FKEY, FVALUE) VALUES (?, ?, ?)", userId, key, value);
    }

    public static void clearSetting(long userId, String key) {
        DB.execute("DELETE FROM T_USER_SETTING WHERE FUSERID = ? AND FKEY = ?", userId, key);
    }
}
