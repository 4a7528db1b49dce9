// Stands in for the host platform.
package kd.bos.entity.property;

import kd.bos.metadata.FormMeta.FieldMeta;

public class TextProp extends FieldProp {
    public TextProp(String name, FieldMeta meta) { super(name, meta); }
}
