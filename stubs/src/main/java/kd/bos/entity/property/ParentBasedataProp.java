// Stands in for the host platform.
package kd.bos.entity.property;

import kd.bos.metadata.FormMeta.FieldMeta;

public class ParentBasedataProp extends FieldProp {
    public ParentBasedataProp(String name, FieldMeta meta) { super(name, meta); }
}
