// Stands in for the host platform.
package kd.bos.entity.datamodel;

import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.EntryProp;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.property.FieldProp;
import kd.bos.form.IFormView;
import kd.bos.mvc.form.FormView;

public abstract class AbstractFormDataModel implements IDataModel {
    protected DynamicObject dataEntity;
    private final MainEntityType type;
    private final Map<Class<?>, Object> services;
    /** The entry row that a field value without a row index goes to: the last row set. */
    private int currentRow;

    protected AbstractFormDataModel(String formId, String pageId, Map<Class<?>, Object> services) {
        this.type = EntityMetadataCache.getDataEntityType(formId);
        this.services = services;
    }

    public MainEntityType getDataEntityType() { return type; }
    public MainEntityType getMainEntityType() { return type; }
    public DynamicObject newDataEntity() { return new DynamicObject(type); }
    /**
     * Returns the new entity as it stands, with no field defaults filled in, whereas the
     * platform's model fills in each field's default value when it creates new data.
     */
    protected DynamicObject createDefaultEntity() { return dataEntity; }

    public void createNewData() {
        dataEntity = newDataEntity();
        dataEntity = createDefaultEntity();
    }

    public DynamicObject getDataEntity() { return dataEntity; }
    public Object getValue(String key) { return getValue(key, currentRow); }
    public Object getValue(String key, int row) { return owner(key, row).get(key); }
    public void setValue(String key, Object value) { setValue(key, value, currentRow); }

    /** Sets the value in its field's type and, when it changed, fires propertyChanged to the form's plug-ins. */
    public void setValue(String key, Object value, int row) {
        DynamicObject owner = owner(key, row);
        if (owner != dataEntity) {
            currentRow = row;
        }
        FieldProp prop = (FieldProp) owner.getDataEntityType().findProperty(key);
        Object newValue = prop.convert(value);
        if (Objects.equals(owner.get(key), newValue)) {
            return;
        }
        owner.set(key, newValue);
        if ("basedata".equals(prop.getType())) {
            owner.set(key + "_id", newValue);
        }
        FormView view = (FormView) services.get(IFormView.class);
        view.getPlugins().forEach(p -> p.propertyChanged(new PropertyChangedArgs(prop, new ChangeData(newValue))));
    }

    /** The data entity for a main field, or the entry row for an entry field. */
    private DynamicObject owner(String key, int row) {
        if (type.findProperty(key) != null) {
            return dataEntity;
        }
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof EntryProp && ((EntryProp) p).getItemType().findProperty(key) != null) {
                return getEntryEntity(p.getName()).get(row);
            }
        }
        throw new IllegalArgumentException("no field " + key);
    }

    public DynamicObjectCollection getEntryEntity(String key) { return (DynamicObjectCollection) dataEntity.get(key); }
    public int getEntryRowCount(String key) { return getEntryEntity(key).size(); }
    public DynamicObjectType getEntityEntity(String key) { return ((EntryProp) type.findProperty(key)).getItemType(); }
    public void deleteEntryData(String key) { getEntryEntity(key).clear(); }
    /** The stand-in keeps no entry cache beside the data entity. */
    public void updateEntryCache(DynamicObjectType entryType) {
    }

    public void deleteEntryRows(String key, int[] rows) {
        for (int i = rows.length - 1; i >= 0; i--) {
            getEntryEntity(key).remove(rows[i]);
        }
    }

    public void batchCreateNewEntryRow(String key, int count) {
        for (int i = 0; i < count; i++) {
            getEntryEntity(key).add(new DynamicObject(getEntityEntity(key)));
        }
    }

    public void batchCreateNewEntryRow(String key, TableValueSetter setter) {
        for (Object[] values : setter.getRows()) {
            DynamicObject row = new DynamicObject(getEntityEntity(key));
            for (int i = 0; i < values.length; i++) {
                row.set(setter.getFields().get(i), values[i]);
            }
            getEntryEntity(key).add(row);
        }
    }
}
