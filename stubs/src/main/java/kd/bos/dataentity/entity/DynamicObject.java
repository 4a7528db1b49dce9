// Stands in for the host platform.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.EntryProp;
import kd.bos.entity.property.FieldProp;

public class DynamicObject {
    private final DynamicObjectType type;
    private final Object[] values;

    /** A new object holds each field's default and an empty collection for each entry. */
    public DynamicObject(DynamicObjectType type) {
        this.type = type;
        this.values = new Object[type.getProperties().size()];
        for (int i = 0; i < values.length; i++) {
            IDataEntityProperty p = type.getProperties().get(i);
            values[i] = p instanceof EntryProp ? new DynamicObjectCollection() : p instanceof FieldProp ? ((FieldProp) p).getDefaultValue() : null;
        }
    }

    public DynamicObjectType getDataEntityType() { return type; }
    public Object get(int ordinal) { return values[ordinal]; }
    public Object get(String name) { return values[type.indexOf(name)]; }
    public void set(String name, Object value) { values[type.indexOf(name)] = value; }
    public String getString(int ordinal) { return values[ordinal] == null ? null : values[ordinal].toString(); }
    public String getString(String name) { return getString(type.indexOf(name)); }

    public long getLong(String name) {
        Object v = get(name);
        return v == null ? 0L : v instanceof Number ? ((Number) v).longValue() : Long.parseLong(v.toString());
    }

    @Override
    public String toString() {
        Map<String, Object> map = new LinkedHashMap<>();
        for (IDataEntityProperty p : type.getProperties()) { map.put(p.getName(), get(p.getName())); }
        return map.toString();
    }
}
