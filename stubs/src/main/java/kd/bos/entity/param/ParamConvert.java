// Stands in for the host platform.
package kd.bos.entity.param;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.property.FieldProp;

public class ParamConvert {
    /** The form's parameter field keys, its primary key left out. */
    public static List<String> getParamItems(String formId) {
        List<String> items = new ArrayList<>();
        EntityMetadataCache.getDataEntityType(formId).getProperties().stream().skip(1)
                .filter(p -> p instanceof FieldProp).forEach(p -> items.add(p.getName()));
        return items;
    }

    @SuppressWarnings("unchecked")
    public static Map<ParamKey, ParamRow> getParamRows(List<Map<String, Object>> rows, List<String> items) {
        Map<ParamKey, ParamRow> result = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> values = new LinkedHashMap<>((Map<String, Object>) row.get("data"));
            values.keySet().retainAll(items);
            result.put(new ParamKey((Long) row.get("orgid")), new ParamRow(values, (List<String>) row.get("gcfields")));
        }
        return result;
    }
}
