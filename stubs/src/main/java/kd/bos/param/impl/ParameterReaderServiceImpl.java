// Stands in for the host platform.
package kd.bos.param.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.data.ParameterHelper;
import kd.bos.data.impl.ParameterHelperServiceImpl;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.param.AppParam;
import kd.bos.entity.param.ParamConvert;
import kd.bos.entity.param.ParamPublishObject;
import kd.bos.param.ParameterCache;
import kd.bos.param.ParameterReader;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class ParameterReaderServiceImpl {
    /** The app's enabled console row, or null. */
    public ParamPublishObject getParameterObject(String cloudId, String appId) {
        DynamicObjectCollection rows = DB.query(null, "SELECT FID, FFORMID FROM T_BAS_SYSPARACONSOLE WHERE FAPPID = ? AND FENABLED = '1'", appId);
        return rows.isEmpty() ? null : new ParamPublishObject(rows.get(0).getString(0), rows.get(0).getString(1));
    }

    public DynamicObject getPublicParameter(String formId) { return ParameterReader.read(formId, "public", 0L, ""); }

    /** Field key to value as the org sees them, cached per app until ParameterCache.removeParameter drops it. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> loadSystemParameterFromCache(AppParam appParam) {
        String key = ParameterReader.scope(appParam.getOrgId(), appParam.getViewType(), appParam.getAcctBookId(), appParam.getAcctingBookId());
        Map<String, Object> cached = (Map<String, Object>) ParameterCache.get(appParam.getAppId(), key);
        if (cached != null) {
            return cached;
        }
        String formId = getParameterObject(null, appParam.getAppId()).getFormId();
        List<Long> orgIds = ParameterHelper.getSuperiorOrgIds(appParam.getOrgId(), appParam.getViewType());
        AppParam param = new AppParam(null, appParam.getAppId(), appParam.getViewType(), orgIds, appParam.getAcctBookId(), appParam.getAcctingBookId());
        param.setFormId(formId);
        param.setGcFields(SystemParamServiceHelper.getGroupControlFields(formId));
        List<Map<String, Object>> rows = new ParameterHelperServiceImpl().getParamFromDBBySortOrg(param);
        Map<String, Object> values = new LinkedHashMap<>();
        if (!rows.isEmpty()) {
            List<String> items = ParamConvert.getParamItems(formId);
            List<Long> reversed = new ArrayList<>(orgIds);
            Collections.reverse(reversed);
            DynamicObject entity = ParameterHelper.getParameterEntityPlusOrder(EntityMetadataCache.getDataEntityType(formId), appParam.getOrgId(),
                    ParamConvert.getParamRows(rows, items), items, reversed);
            items.forEach(item -> values.put(item, entity.get(item)));
        }
        ParameterCache.put(appParam.getAppId(), key, values);
        return values;
    }
}
