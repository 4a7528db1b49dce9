// Stands in for the host platform.
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public interface IDataModel {
    DynamicObject getDataEntity();
    Object getValue(String key);
    Object getValue(String key, int row);
    void setValue(String key, Object value);
    void setValue(String key, Object value, int row);
    DynamicObjectCollection getEntryEntity(String key);
    int getEntryRowCount(String key);
    void deleteEntryRows(String key, int[] rows);
    void deleteEntryData(String key);
    void batchCreateNewEntryRow(String key, int count);
    void updateEntryCache(DynamicObjectType entryType);
}
