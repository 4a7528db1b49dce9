// Stands in for the host platform.
package kd.bos.data;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.param.BillParam;
import kd.bos.entity.param.ParamKey;
import kd.bos.entity.param.ParamRow;
import kd.bos.param.ParameterReader;

public class ParameterHelper {
    /** The org's chain of superiors in the view type, the top first and the org itself last. */
    public static List<Long> getSuperiorOrgIds(long orgId, String viewType) {
        List<Long> chain = new ArrayList<>();
        for (Long id = orgId; id != null && !chain.contains(id); ) {
            chain.add(0, id);
            DynamicObjectCollection up = DB.query(null, "SELECT FPARENTID FROM T_ORG_STRUCTURE WHERE FORGID = ? AND FVIEWTYPE = ?", id, viewType);
            id = up.isEmpty() ? null : (Long) up.get(0).get(0);
        }
        return chain;
    }

    /** Every org below the org in the view type. */
    public static List<Long> getSubordinateOrgIds(long orgId, String viewType) {
        List<Long> subs = new ArrayList<>();
        for (DynamicObject row : DB.query(null, "SELECT FORGID FROM T_ORG_STRUCTURE WHERE FPARENTID = ? AND FVIEWTYPE = ?", orgId, viewType)) {
            subs.add(row.getLong("forgid"));
            subs.addAll(getSubordinateOrgIds(row.getLong("forgid"), viewType));
        }
        return subs;
    }

    /** The group-controlled fields that a superior of the org stores; orgIds runs from the org to the top. */
    public static List<String> getLockedParameterPlus(Map<ParamKey, ParamRow> rows, List<String> items, List<Long> orgIds) {
        List<String> locked = new ArrayList<>();
        for (Long orgId : orgIds.subList(1, orgIds.size())) {
            ParamRow row = rows.get(new ParamKey(orgId));
            if (row != null) {
                row.gcFields().stream().filter(f -> items.contains(f) && !locked.contains(f)).forEach(locked::add);
            }
        }
        return locked;
    }

    /** A locked field takes the nearest superior's controlled value; any other field the org's own value, else its default. */
    public static DynamicObject getParameterEntityPlusOrder(MainEntityType type, long orgId, Map<ParamKey, ParamRow> rows, List<String> items, List<Long> orgIds) {
        List<String> locked = getLockedParameterPlus(rows, items, orgIds);
        Map<String, Object> values = new LinkedHashMap<>();
        ParamRow own = rows.get(new ParamKey(orgId));
        if (own != null) {
            values.putAll(own.values());
        }
        for (String field : locked) {
            for (Long superior : orgIds.subList(1, orgIds.size())) {
                ParamRow row = rows.get(new ParamKey(superior));
                if (row != null && row.gcFields().contains(field)) {
                    values.put(field, row.values().get(field));
                    break;
                }
            }
        }
        return ParameterReader.toEntity(type, values);
    }

    public static BillParam getBillParam(String formId) {
        DynamicObject stored = ParameterReader.getBillParameter(formId);
        return new BillParam(stored == null ? new BillParam.MobileListF7Config(null, null, null)
                : new BillParam.MobileListF7Config(stored.getString("primaryfield"), stored.getString("secondfield"), stored.getString("iconfield")));
    }
}
