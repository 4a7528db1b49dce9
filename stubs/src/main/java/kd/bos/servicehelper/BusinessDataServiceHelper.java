// Stands in for the host platform.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    public static Map<Object, DynamicObject> loadFromCache(String entity, String fields, QFilter[] filters, String orderBy) {
        List<String> keys = new ArrayList<>(Arrays.asList(fields.split(",")));
        keys.remove("id");
        return load(EntityMetadataCache.getSubDataEntityType(entity, keys), filters, orderBy);
    }

    /** Reads the entity's table (named as the entity) with the type's fields as columns, by id. */
    public static Map<Object, DynamicObject> load(DynamicObjectType type, QFilter[] filters, String orderBy) {
        List<String> columns = new ArrayList<>();
        type.getProperties().forEach(p -> columns.add(p.getName()));
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("SELECT " + String.join(", ", columns) + " FROM " + type.getName() + " WHERE 1 = 1");
        for (QFilter f : filters) {
            sql.append(" AND ").append(f.toSql(params));
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        Map<Object, DynamicObject> rows = new LinkedHashMap<>();
        DB.query(type, sql.toString(), params.toArray()).forEach(row -> rows.put(row.get("id"), row));
        return rows;
    }
}
