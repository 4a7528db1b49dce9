// Stands in for the host platform.
package kd.bos.entity;

public class BillEntityType extends MainEntityType {
    public BillEntityType(String name, String mainOrg) { super(name); this.mainOrg = mainOrg; }
}
