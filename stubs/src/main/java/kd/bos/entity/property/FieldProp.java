// Stands in for the host platform.
package kd.bos.entity.property;

import java.math.BigDecimal;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.metadata.FormMeta.FieldMeta;

public class FieldProp extends DynamicProperty {
    private final FieldMeta meta;

    public FieldProp(String name, FieldMeta meta) { super(name); this.meta = meta; }
    @Override
    public LocaleString getDisplayName() { return meta.name == null ? null : new LocaleString(meta.name); }
    @Override
    public String getAlias() { return meta.alias; }
    public String getType() { return meta.type; }
    public String getRefEntity() { return meta.entity; }
    public Object getDefaultValue() { return "checkbox".equals(meta.type) && meta.defaultValue == null ? Boolean.FALSE : convert(meta.defaultValue); }

    /** Turns a value (text typed at the console, a number read from JSON) into this field's type. */
    public Object convert(Object v) {
        if (v == null) {
            return null;
        }
        switch (String.valueOf(meta.type)) {
            case "checkbox": return Boolean.valueOf(v.toString());
            case "integer": return new BigDecimal(v.toString()).intValue();
            case "long": return new BigDecimal(v.toString()).longValue();
            default: return v instanceof LocaleString ? v.toString() : v;
        }
    }
}
