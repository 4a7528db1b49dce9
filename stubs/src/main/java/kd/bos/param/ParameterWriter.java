// Stands in for the host platform.
package kd.bos.param;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.db.DB;
import kd.bos.entity.ParameterEntityType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.FieldProp;
import kd.bos.mvc.parameter.ParameterModel;

/** Stores a parameter form's values for its scope, and drops what the cache holds for it. */
public class ParameterWriter {
    public static void save(ParameterModel model) { save(model, model.getOrgId(), toMap(model.getDataEntity()), false); }

    /** Stores values for the model's form and scope at that org; merge keeps the other values the org stores. */
    public static void save(ParameterModel model, long orgId, Map<String, Object> values, boolean merge) {
        ParameterEntityType type = (ParameterEntityType) model.getDataEntityType();
        String kind = type.getParameterType();
        boolean byOrg = "cloud".equals(kind) || "application".equals(kind);
        String scope;
        switch (kind) {
            case "cloud":
            case "application": scope = ParameterReader.scope(model.getViewType(), model.getAcctBookId(), model.getAcctingBookId()); break;
            case "bill": scope = ParameterReader.scope(model.getBindFormId()); break;
            case "billtype": scope = ParameterReader.scope(model.getBindFormId(), model.getBindBillTypeId()); break;
            case "option":
            case "listoption":
            case "gridoption": scope = ParameterReader.scope(RequestContext.get().getCurrUserId(), model.getBindFormId(), model.getExtend()); break;
            default: scope = "";
        }
        Object[] key = { type.getName(), kind, byOrg ? orgId : 0L, scope };
        String where = " WHERE FFORMID = ? AND FTYPE = ? AND FORGID = ? AND FSCOPE = ?";
        DynamicObjectCollection old = DB.query(null, "SELECT FDATA FROM T_BAS_PARAM" + where, key);
        if (merge && !old.isEmpty()) {
            Map<String, Object> all = ParameterReader.values(old.get(0).getString(0));
            all.putAll(values);
            values = all;
        }
        DB.execute("DELETE FROM T_BAS_PARAM" + where, key);
        DB.execute("INSERT INTO T_BAS_PARAM (FFORMID, FTYPE, FORGID, FSCOPE, FDATA) VALUES (?, ?, ?, ?, ?)", key[0], key[1], key[2], key[3], new Gson().toJson(values));
        ParameterCache.removeParameter(null, model.getParamAppId());
        ParameterCache.removeParameter(null, model.getBindFormId());
    }

    /** The form's defaults back into the model; nothing is stored. */
    public static void reset(IDataModel model) {
        DynamicObject entity = model.getDataEntity();
        for (IDataEntityProperty p : entity.getDataEntityType().getProperties().subList(1, entity.getDataEntityType().getProperties().size())) {
            if (p instanceof FieldProp) {
                model.setValue(p.getName(), ((FieldProp) p).getDefaultValue());
            }
        }
    }

    public static Map<String, Object> toMap(DynamicObject entity) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (IDataEntityProperty p : entity.getDataEntityType().getProperties()) {
            Object v = entity.get(p.getName());
            if (v instanceof DynamicObjectCollection) {
                List<Map<String, Object>> rows = new ArrayList<>();
                ((DynamicObjectCollection) v).forEach(r -> rows.add(toMap(r)));
                v = rows;
            }
            map.put(p.getName(), p instanceof FieldProp ? ((FieldProp) p).convert(v) : v);
        }
        return map;
    }
}
