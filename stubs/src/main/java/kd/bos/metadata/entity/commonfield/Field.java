// Stands in for the host platform.
package kd.bos.metadata.entity.commonfield;

import kd.bos.metadata.entity.EntityItem;

public class Field<T> extends EntityItem<T> {
    private String fieldName;
    private Features features;

    public String getFieldName() { return fieldName; }
    public Features getFeatures() { return features; }
    public void init(String fieldName, boolean importable) { this.fieldName = fieldName; this.features = new Features(importable); }

    public record Features(boolean isImportable) {
    }
}
