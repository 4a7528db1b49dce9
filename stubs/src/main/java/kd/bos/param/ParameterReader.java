// Stands in for the host platform.
package kd.bos.param;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import com.google.gson.Gson;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.EntryProp;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.param.ParamPublishObject;
import kd.bos.entity.property.FieldProp;
import kd.bos.param.constant.UserParaType;
import kd.bos.param.impl.ParameterReaderServiceImpl;

/** Reads stored parameters from T_BAS_PARAM: a row by form, type, org and scope, its values as JSON. */
public class ParameterReader {
    public static ParamPublishObject getParameterObject(String cloudId, String appId) { return new ParameterReaderServiceImpl().getParameterObject(cloudId, appId); }

    public static DynamicObject getBillParameter(String formId) {
        DynamicObject cached = (DynamicObject) ParameterCache.get(formId, "bill");
        if (cached == null) {
            cached = read(null, "bill", 0L, scope(formId));
            if (cached != null) {
                ParameterCache.put(formId, "bill", cached);
            }
        }
        return cached;
    }

    public static DynamicObject getBillTypeParameter(String formId, String paramFormId, Long billTypeId) {
        return read(paramFormId, "billtype", 0L, scope(formId, billTypeId));
    }

    public static DynamicObject getUserOptionParameter(long userId, String formId, String extend) {
        return read(null, "option", 0L, scope(userId, formId, extend));
    }

    public static DynamicObject getUserOptionParameter(long userId, String formId, String gridFormId, UserParaType type, String extend) {
        return read(gridFormId, "gridoption", 0L, scope(userId, formId, extend));
    }

    public static DynamicObject getListOptionParameter(long userId, String formId, String listUserOption, String extend) {
        return read(listUserOption, "listoption", 0L, scope(userId, formId, extend));
    }

    public static String scope(Object... parts) { return Arrays.stream(parts).map(String::valueOf).collect(Collectors.joining("/")); }

    /** The stored values as an entity of their parameter form, or null when none are stored; formId null takes any form. */
    public static DynamicObject read(String formId, String type, long orgId, String scope) {
        DynamicObjectCollection rows = DB.query(null, "SELECT FFORMID, FDATA FROM T_BAS_PARAM WHERE FTYPE = ? AND FORGID = ? AND FSCOPE = ? AND FFORMID = COALESCE(?, FFORMID)",
                type, orgId, scope, formId);
        return rows.isEmpty() ? null : toEntity(EntityMetadataCache.getDataEntityType(rows.get(0).getString(0)), values(rows.get(0).getString(1)));
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> values(String json) { return new Gson().fromJson(json, LinkedHashMap.class); }

    @SuppressWarnings("unchecked")
    public static DynamicObject toEntity(DynamicObjectType type, Map<String, Object> values) {
        DynamicObject entity = new DynamicObject(type);
        values.forEach((key, value) -> {
            IDataEntityProperty p = type.findProperty(key);
            if (p instanceof EntryProp) {
                for (Object row : (Iterable<Object>) value) {
                    ((DynamicObjectCollection) entity.get(key)).add(toEntity(((EntryProp) p).getItemType(), (Map<String, Object>) row));
                }
            } else if (p != null) {
                entity.set(key, ((FieldProp) p).convert(value));
            }
        });
        return entity;
    }
}
