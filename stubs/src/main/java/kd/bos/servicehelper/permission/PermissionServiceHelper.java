// Stands in for the host platform.
package kd.bos.servicehelper.permission;

import kd.bos.db.DB;

public class PermissionServiceHelper {
    /** 1 when the user holds the item on that app and form in that org, else 0. */
    public static int checkPermission(long userId, String orgViewType, long orgId, String appId, String entityId, String itemId) {
        return DB.query(null, "SELECT 1 FROM T_PERM_GRANT WHERE FUSERID = ? AND FORGID = ? AND FAPPID = ? AND FFORMID = ? AND FITEMID = ?",
                userId, orgId, appId, entityId, itemId).isEmpty() ? 0 : 1;
    }
}
