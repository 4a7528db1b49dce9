// Stands in for the host platform.
package kd.bos.dataentity.metadata.dynamicobject;

public class EntryProp extends DynamicProperty {
    private final DynamicObjectType itemType;

    public EntryProp(String name, DynamicObjectType itemType) { super(name); this.itemType = itemType; }
    public DynamicObjectType getItemType() { return itemType; }
}
