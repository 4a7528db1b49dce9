// Stands in for the host platform.
package kd.bos.metadata.dao;

import java.util.Map;
import java.util.function.Supplier;

import kd.bos.metadata.FormMeta;
import kd.bos.metadata.FormMeta.FieldMeta;
import kd.bos.metadata.entity.EntityMetadata;
import kd.bos.metadata.entity.businessfield.BillStatusField;
import kd.bos.metadata.entity.businessfield.FlexField;
import kd.bos.metadata.entity.businessfield.ModifierField;
import kd.bos.metadata.entity.businessfield.PrintCountField;
import kd.bos.metadata.entity.businessfield.UserAvatarField;
import kd.bos.metadata.entity.commonfield.AttachmentCountField;
import kd.bos.metadata.entity.commonfield.AttachmentField;
import kd.bos.metadata.entity.commonfield.CheckBoxField;
import kd.bos.metadata.entity.commonfield.DateRangeField;
import kd.bos.metadata.entity.commonfield.Field;
import kd.bos.metadata.entity.commonfield.IconField;
import kd.bos.metadata.entity.commonfield.PictureField;
import kd.bos.metadata.entity.commonfield.RadioField;
import kd.bos.metadata.entity.commonfield.RadioGroupField;

public class MetadataDao {
    private static final Map<String, Supplier<Field<?>>> FIELDS = Map.ofEntries(Map.entry("billstatus", BillStatusField::new),
            Map.entry("flex", FlexField::new), Map.entry("modifier", ModifierField::new), Map.entry("printcount", PrintCountField::new),
            Map.entry("useravatar", UserAvatarField::new), Map.entry("attachmentcount", AttachmentCountField::new),
            Map.entry("attachment", AttachmentField::new), Map.entry("checkbox", CheckBoxField::new), Map.entry("daterange", DateRangeField::new),
            Map.entry("icon", IconField::new), Map.entry("picture", PictureField::new), Map.entry("radio", RadioField::new),
            Map.entry("radiogroup", RadioGroupField::new));

    /**
     * Gives back the number itself as the id, where the platform looks the id up in stored
     * metadata.
     */
    public static String getIdByNumber(String number, MetaCategory category) { return number; }

    /** The runtime field items of the form's main entity, by field type. */
    public static EntityMetadata readRuntimeMeta(String id, MetaCategory category) {
        // Builds the items from the JSON layout and ignores the category, where the platform reads
        // stored runtime metadata.
        EntityMetadata metadata = new EntityMetadata();
        for (FieldMeta f : FormMeta.of(id).fields) {
            Field<?> field = FIELDS.getOrDefault(f.type, Field::new).get();
            field.setKey(f.key);
            field.init(f.dbField, f.importable);
            if (field instanceof DateRangeField) {
                ((DateRangeField) field).setRange(f.start, f.end);
            }
            metadata.getItems().add(field);
        }
        return metadata;
    }
}
