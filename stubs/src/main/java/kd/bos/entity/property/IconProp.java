// Stands in for the host platform.
package kd.bos.entity.property;

import kd.bos.metadata.FormMeta.FieldMeta;

public class IconProp extends FieldProp {
    public IconProp(String name, FieldMeta meta) { super(name, meta); }
}
