// Stands in for the host platform.
package kd.bos.data;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BusinessDataReader {
    public static Map<Object, DynamicObject> loadFromCache(Object[] ids, DynamicObjectType type) {
        return BusinessDataServiceHelper.load(type, new QFilter[] { new QFilter("id", "in", ids) }, null);
    }
}
