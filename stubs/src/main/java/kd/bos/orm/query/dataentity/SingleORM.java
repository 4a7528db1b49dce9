// Stands in for the host platform.
package kd.bos.orm.query.dataentity;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;

public class SingleORM {
    public static DynamicObjectCollection query(String route, String sql, Object[] params) { return DB.query(null, sql, params); }
}
