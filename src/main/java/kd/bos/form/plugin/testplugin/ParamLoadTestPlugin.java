/*
 * Looks up the system parameters stored for one application and organization, and lists them as
 * key/value rows in an entry grid. The "search" button reads the chosen org and app from the data
 * entity and resolves the app's parameter publish object and org view type. It then loads the
 * parameter map and rebuilds the grid. The "clearcache" button evicts the cached parameters of the
 * chosen app. The app F7 picker is limited to apps that have an enabled parameter console record
 * and appear in the subsystem tree; that set is built on first use and kept as JSON in the page
 * cache.
 */
package kd.bos.form.plugin.testplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.data.BusinessDataReader;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.TableValueSetter;
import kd.bos.entity.param.AppParam;
import kd.bos.entity.param.ParamPublishObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.Control;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.query.dataentity.SingleORM;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.param.ParameterCache;
import kd.bos.param.impl.ParameterReaderServiceImpl;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;

public class ParamLoadTestPlugin extends AbstractFormPlugin implements BeforeF7SelectListener {

    /**
     * Page-cache key for the JSON map of app id to parameter id, read by getAppIdParamIdMap and
     * written by cacheAppParamData.
     */
    private static final String APPID_PARAMID_KEY = "APPID_PARAMID_KEY";

    /**
     * Page-cache key for the JSON map of app id to form id, written together with
     * APPID_PARAMID_KEY.
     */
    private static final String APPID_FORMID_KEY = "APPID_FORMID_KEY";
    @Override

    public void registerListener(EventObject e) {
        // Both button keys are routed to click; registering this plugin on the app field lets
        // beforeF7Select narrow the app list.
        this.addClickListeners(new String[]{"search","clearcache"});
        BasedataEdit edit = this.getControl("app");
        edit.addBeforeF7SelectListener(this);
    }

    @Override
    public void click(EventObject e) {
        if ("search".equals(((Control) e.getSource()).getKey())) {
            DynamicObject dataEntity = getModel().getDataEntity();
            // An org id of 0 is treated as no org chosen, and the search stops before any lookup.
            long orgId = dataEntity.getLong("org_id");
            if (orgId == 0) {
                getView().showErrorNotification("org is null!");
                return;
            }
            String appId = dataEntity.getString("app_id");
            if (StringUtils.isBlank(appId)) {
                getView().showErrorNotification("app is null!");
                return;
            }
            // Without a publish object there is no parameter id to load by, so the search stops
            // with an error.
            ParameterReaderServiceImpl readerService = new ParameterReaderServiceImpl();
            ParamPublishObject paramPublishObject = readerService.getParameterObject("", appId);
            if (paramPublishObject == null) {
                getView().showErrorNotification("ParamPublishObject is null!");
                return;
            }
            AppParam appParam = new AppParam();
            appParam.setAppId(appId);
            appParam.setOrgId(orgId);
            appParam.setParamId(paramPublishObject.getId());
            // The view type comes from the app's orgfunc value, or "15" when that is blank or
            // missing.
            appParam.setViewType(getOrgViewType(appId));
            Map<String, Object> map = readerService.loadSystemParameterFromCache(appParam);

            String entityKey = "entryentity";

            // The grid is cleared and its cache refreshed before the empty check, so a search that
            // finds no parameters leaves an empty grid rather than the previous app's rows.
            getModel().deleteEntryData(entityKey);
            getModel().updateEntryCache(((AbstractFormDataModel) this.getModel()).getEntityEntity(entityKey));


            if (CollectionUtils.isEmpty(map)) {
                return;
            }
            // Rows take values in the order the fields are added, key then value; each value is
            // turned into text with String.valueOf, so a null value shows as "null".
            TableValueSetter tableValueSetter = new TableValueSetter();
            tableValueSetter.addField("paramkey");
            tableValueSetter.addField("paramvalue");

            for (Map.Entry<String, Object> entry : map.entrySet()) {
                tableValueSetter.addRow(entry.getKey(), String.valueOf(entry.getValue()));
            }

            ((AbstractFormDataModel) this.getModel()).batchCreateNewEntryRow(entityKey, tableValueSetter);
            // The entry cache is refreshed after the batch insert, and updateView then pushes the
            // new rows to the client.
            getModel().updateEntryCache(((AbstractFormDataModel) this.getModel()).getEntityEntity(entityKey));
            this.getView().updateView();


        }
        // This check is separate from the search branch; a click matches at most one of the two
        // keys.
        if ("clearcache".equals(((Control) e.getSource()).getKey())) {
            DynamicObject dataEntity = getModel().getDataEntity();
            String appId = dataEntity.getString("app_id");
            if (StringUtils.isBlank(appId)) {
                getView().showErrorNotification("app is null!");
                return;
            }
            // Only the cached parameters of this app are evicted; the grid keeps its current rows.
            ParameterCache.removeParameter("", appId);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent beforeF7SelectEvent) {
        // The cast assumes the F7 opens a list form.
        ListShowParameter param = (ListShowParameter)beforeF7SelectEvent.getFormShowParameter();
        List<QFilter> qFilters = param.getListFilterParameter().getQFilters();
        // The allowed ids are the keys of the page-cached map; for example {A=P1, B=P2} gives the
        // filter id in [A, B].
        QFilter qFilter = new QFilter("id", "in",
               this.getAppIdParamIdMap().keySet().toArray());
        // ANDing onto the first existing filter keeps its conditions; an empty list, or a null
        // first entry, gets the new filter appended instead.
        if (!CollectionUtils.isEmpty(qFilters) && null != qFilters.get(0))
            qFilters.get(0).and(qFilter);
        else{
            qFilters.add(qFilter);
        }
    }

    /**
     * Loads only the orgfunc field of the app's bos_devportal_bizapp record through the metadata
     * and data caches; a blank app id, a missing record or a blank orgfunc each yield "15".
     */
    private String getOrgViewType(String appId) {
        String appViewType = null;
        if (StringUtils.isNotBlank(appId)) {
            List<String> fieldKeys = new ArrayList<>();
            fieldKeys.add("orgfunc");
            DynamicObjectType bizAppType = EntityMetadataCache.getSubDataEntityType("bos_devportal_bizapp", fieldKeys);
            Map<Object, DynamicObject> objs = BusinessDataReader.loadFromCache(new Object[]{appId}, bizAppType);
            DynamicObject object = objs.get(appId);
            if (!ObjectUtils.isEmpty(object)) {
                appViewType = object.getString("orgfunc");
            }
        }
        if (StringUtils.isBlank(appViewType)) {
            appViewType = "15";
        }
        return appViewType;
    }

    /**
     * Cached JSON is reused whenever it is not blank; an empty map is stored as "{}", so it is
     * also reused rather than queried again.
     */
    private Map<String, String> getAppIdParamIdMap() {
        String cacheJson = this.getPageCache().get(APPID_PARAMID_KEY);
        if (StringUtils.isNotBlank(cacheJson)) {
            return (Map<String, String>) SerializationUtils.fromJsonString(cacheJson, Map.class);
        }
        return this.cacheAppParamData(true);
    }
    /**
     * Reads enabled parameter console rows, keeping only those with a non-blank app id and
     * parameter id; when an app id repeats, the last row's ids win. Both maps are then trimmed to
     * apps found in the subsystem tree and both are written to the page cache. The flag chooses
     * which map is returned.
     */
    private Map<String, String> cacheAppParamData(boolean isAppIdParamIdMap) {
        Map<String, String> appIdParamIdMap = new HashMap<>(16);
        Map<String, String> appIdFormIdMap = new HashMap<>(16);
        String sql = "SELECT  DISTINCT FAPPID,FID,FFORMID FROM T_BAS_SYSPARACONSOLE  WHERE FENABLED ='1'";
        DynamicObjectCollection systems = SingleORM.query(null, sql, null);
        if (systems != null) {
            for (int i = 0; i < systems.size(); i++) {
                // Column positions follow the SELECT order: 0 is FAPPID, 1 is FID and 2 is
                // FFORMID.
                String appId = systems.get(i).getString(0);
                String paramId = systems.get(i).getString(1);
                String formId = systems.get(i).getString(2);
                if (StringUtils.isNotBlank(appId) && StringUtils.isNotBlank(paramId)) {
                    appIdParamIdMap.put(appId, paramId);
                    appIdFormIdMap.put(appId, formId);
                }
            }
        }
        // The subsystem tree is only fetched when at least one row was kept.
        if (!appIdParamIdMap.isEmpty()) {
            Set<String> appIdSet = this.getAppIds();
            appIdFormIdMap.entrySet().removeIf(entry -> !appIdSet.contains(entry.getKey()));
            appIdParamIdMap.entrySet().removeIf(entry -> !appIdSet.contains(entry.getKey()));
        }
        this.getPageCache().put(APPID_FORMID_KEY, SerializationUtils.toJsonString(appIdFormIdMap));
        this.getPageCache().put(APPID_PARAMID_KEY, SerializationUtils.toJsonString(appIdParamIdMap));
        if (isAppIdParamIdMap) {
            return appIdParamIdMap;
        }
        return appIdFormIdMap;
    }

    /**
     * Walks two levels below the tree root, first-level nodes and then their children, collecting
     * each non-blank child id that is not in the hidden set; a root without children gives an
     * empty set.
     */
    private Set<String> getAppIds() {
        TreeNode treeRoot = (TreeNode) BizAppServiceHelp.getSubsysTree(null, null, null, "app", true, true, true);
        List<TreeNode> cloudNodes = treeRoot.getChildren();
        Set<String> hideAppIds = getHideAppIds();
        Set<String> appIdSet = new HashSet<String>(10);
        if (CollectionUtils.isEmpty(cloudNodes)) {
            return appIdSet;
        }
        for (TreeNode cloudNode : cloudNodes) {
            List<TreeNode> appNodes = cloudNode.getChildren();
            if (CollectionUtils.isEmpty(appNodes)) {
                continue;
            }
            for (TreeNode appNode : appNodes) {
                String appId = appNode.getId();
                if (StringUtils.isNotBlank(appId) && !hideAppIds.contains(appId)) {
                    appIdSet.add(appId);
                }
            }
        }
        return appIdSet;
    }

    /**
     * Fixed app ids that are kept out of the picker.
     */
    private static Set<String> getHideAppIds() {
        Set<String> hideAppIds = new HashSet<>(3);
        hideAppIds.add("83bfebc8000037ac");
        hideAppIds.add("TV3/VDJ86RC");
        hideAppIds.add("83bfebc800003dac");
        hideAppIds.add("W3NF+MX967M");
        return hideAppIds;
    }
}
