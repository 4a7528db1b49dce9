// Stands in for the host platform.
package kd.bos.data.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.param.AppParam;
import kd.bos.param.ParameterReader;

public class ParameterHelperServiceImpl {
    /** The stored rows of the parameter for the orgs of the chain, in chain order: orgid, data, and gcfields stored. */
    public List<Map<String, Object>> getParamFromDBBySortOrg(AppParam appParam) {
        List<Map<String, Object>> rows = new ArrayList<>();
        String scope = ParameterReader.scope(appParam.getViewType(), appParam.getAcctBookId(), appParam.getAcctingBookId());
        for (Long orgId : appParam.getOrgIds()) {
            DynamicObjectCollection found = DB.query(null, "SELECT FDATA FROM T_BAS_PARAM WHERE FFORMID = ? AND FORGID = ? AND FSCOPE = ?",
                    appParam.getFormId(), orgId, scope);
            if (!found.isEmpty()) {
                Map<String, Object> row = new HashMap<>();
                Map<String, Object> data = ParameterReader.values(found.get(0).getString(0));
                List<String> gcFields = new ArrayList<>(appParam.getGcFields());
                gcFields.retainAll(data.keySet());
                row.put("orgid", orgId);
                row.put("data", data);
                row.put("gcfields", gcFields);
                rows.add(row);
            }
        }
        return rows;
    }
}
