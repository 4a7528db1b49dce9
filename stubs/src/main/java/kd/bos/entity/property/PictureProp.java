// Stands in for the host platform.
package kd.bos.entity.property;

import kd.bos.metadata.FormMeta.FieldMeta;

public class PictureProp extends FieldProp {
    public PictureProp(String name, FieldMeta meta) { super(name, meta); }
}
