// Stands in for the host platform.
package kd.bos.dataentity.entity;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class CloneUtils {
    public CloneUtils(boolean onlyDbProperty, boolean clearPrimaryKeyValue) {
    }

    /** A deep copy: entry rows are cloned too, so the copy shares no collection with the source. */
    public Object clone(IDataEntityType type, Object source) {
        DynamicObject src = (DynamicObject) source;
        DynamicObject copy = new DynamicObject((DynamicObjectType) type);
        for (IDataEntityProperty p : ((DynamicObjectType) type).getProperties()) {
            Object v = src.get(p.getName());
            if (v instanceof DynamicObjectCollection) {
                for (DynamicObject row : (DynamicObjectCollection) v) {
                    ((DynamicObjectCollection) copy.get(p.getName())).add((DynamicObject) clone(row.getDataEntityType(), row));
                }
            } else {
                copy.set(p.getName(), v);
            }
        }
        return copy;
    }
}
