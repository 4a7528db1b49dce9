// Stands in for the host platform.
package kd.bos.dataentity.metadata.dynamicobject;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType implements IDataEntityType {
    private final String name;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
    private final Map<String, Integer> ordinals = new HashMap<>();

    public DynamicObjectType(String name) { this.name = name; }
    public String getName() { return name; }
    public DataEntityPropertyCollection getProperties() { return properties; }
    public IDataEntityProperty findProperty(String name) { Integer i = ordinals.get(name); return i == null ? null : properties.get(i); }
    public int indexOf(String name) { return ordinals.get(name); }

    public void addProperty(IDataEntityProperty p) {
        if (p instanceof DynamicProperty && ((DynamicProperty) p).parent == null) { ((DynamicProperty) p).parent = this; }
        ordinals.put(p.getName(), properties.size());
        properties.add(p);
    }
}
