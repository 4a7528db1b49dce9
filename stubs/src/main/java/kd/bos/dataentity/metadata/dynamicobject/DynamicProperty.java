// Stands in for the host platform.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.IDataEntityType;

public class DynamicProperty implements IDataEntityProperty {
    private final String name;
    IDataEntityType parent;

    public DynamicProperty(String name) { this.name = name; }
    public String getName() { return name; }
    /**
     * Display name and alias are always null in this stub, whereas the platform's property returns
     * those set in its metadata; FieldProp overrides both.
     */
    public LocaleString getDisplayName() { return null; }
    public String getAlias() { return null; }
    public IDataEntityType getParent() { return parent; }
}
