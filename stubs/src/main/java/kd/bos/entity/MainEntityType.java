// Stands in for the host platform.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.EntryProp;

public class MainEntityType extends DynamicObjectType {
    public static final MainEntityType Empty = new MainEntityType("empty");
    protected String mainOrg;

    public MainEntityType(String name) { super(name); }
    public IDataEntityProperty getPrimaryKey() { return getProperties().isEmpty() ? null : getProperties().get(0); }
    public String getMainOrg() { return mainOrg; }

    /** The fields of the main entity and of its entries, by name. */
    public Map<String, IDataEntityProperty> getAllFields() {
        Map<String, IDataEntityProperty> all = new LinkedHashMap<>();
        for (IDataEntityProperty p : getProperties()) {
            if (p instanceof EntryProp) {
                ((EntryProp) p).getItemType().getProperties().forEach(e -> all.put(e.getName(), e));
            } else {
                all.put(p.getName(), p);
            }
        }
        return all;
    }
}
