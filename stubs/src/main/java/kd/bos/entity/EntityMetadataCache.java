// Stands in for the host platform.
package kd.bos.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.EntryProp;
import kd.bos.entity.property.FieldProp;
import kd.bos.entity.property.IconProp;
import kd.bos.entity.property.ParentBasedataProp;
import kd.bos.entity.property.PictureProp;
import kd.bos.entity.property.TextProp;
import kd.bos.metadata.FormMeta;
import kd.bos.metadata.FormMeta.EntryMeta;
import kd.bos.metadata.FormMeta.FieldMeta;

public class EntityMetadataCache {
    private static final Map<String, MainEntityType> CACHE = new HashMap<>();

    public static synchronized MainEntityType getDataEntityType(String formId) {
        return CACHE.computeIfAbsent(formId, EntityMetadataCache::build);
    }

    /** The primary key and the named fields of an entity, as a loader reads them. */
    public static DynamicObjectType getSubDataEntityType(String formId, List<String> fieldKeys) {
        MainEntityType main = getDataEntityType(formId);
        DynamicObjectType type = new DynamicObjectType(formId);
        type.addProperty(main.getPrimaryKey());
        fieldKeys.forEach(k -> type.addProperty(main.findProperty(k)));
        return type;
    }

    private static MainEntityType build(String formId) {
        FormMeta meta = FormMeta.of(formId);
        if (meta.fields.isEmpty() && meta.entries.isEmpty()) {
            return MainEntityType.Empty;
        }
        MainEntityType type;
        switch (meta.kind) {
            case "bill": type = new BillEntityType(formId, meta.mainOrg); break;
            case "basedata": type = new BasedataEntityType(formId, meta.number, meta.name); break;
            case "parameter": type = new ParameterEntityType(formId, meta.paramType); break;
            default: type = new MainEntityType(formId);
        }
        addFields(type, meta.fields);
        for (EntryMeta entry : meta.entries) {
            type.addProperty(new EntryProp(entry.key, addFields(new DynamicObjectType(entry.key), entry.fields)));
        }
        return type;
    }

    private static DynamicObjectType addFields(DynamicObjectType type, List<FieldMeta> fields) {
        type.addProperty(new FieldProp("id", new FieldMeta()));
        for (FieldMeta f : fields) {
            if ("daterange".equals(f.type)) {
                type.addProperty(new FieldProp(f.start, f));
                type.addProperty(new FieldProp(f.end, f));
                continue;
            }
            switch (f.type) {
                case "text": type.addProperty(new TextProp(f.key, f)); break;
                case "icon": type.addProperty(new IconProp(f.key, f)); break;
                case "picture": type.addProperty(new PictureProp(f.key, f)); break;
                case "parent": type.addProperty(new ParentBasedataProp(f.key, f)); break;
                default: type.addProperty(new FieldProp(f.key, f));
            }
            if ("basedata".equals(f.type)) {
                type.addProperty(new FieldProp(f.key + "_id", new FieldMeta()));
            }
        }
        return type;
    }
}
