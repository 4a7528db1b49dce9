/*
 * Builds a parameter form's data entity from stored parameter values instead of a blank record,
 * choosing the source by the entity's parameter type. Callers set the scope fields (org, view
 * type, account books, app, bound form, bill type, extend key) before newDataEntity runs, because
 * its branches read them. For cloud and application parameters it also records the locked fields
 * and group-control fields for the form to use. A branch that yields no entity falls back to the
 * base class's new entity.
 */
package kd.bos.mvc.parameter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.data.ParameterHelper;
import kd.bos.data.impl.ParameterHelperServiceImpl;
import kd.bos.dataentity.entity.CloneUtils;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.ParameterEntityType;
import kd.bos.entity.datamodel.IParameterModel;
import kd.bos.entity.param.AppParam;
import kd.bos.entity.param.ParamConvert;
import kd.bos.entity.param.ParamKey;
import kd.bos.entity.param.ParamPublishObject;
import kd.bos.entity.param.ParamRow;
import kd.bos.form.FormConfig;
import kd.bos.form.FormMetadataCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.param.ParameterReader;
import kd.bos.param.constant.UserParaType;
import kd.bos.param.impl.ParameterReaderServiceImpl;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

/**
 * 系统参数实体
 */
public class ParameterModel extends FormDataModel implements IParameterModel {

    private static final Log logger = LogFactory.getLog(ParameterModel.class);

    // 组织 - 作用域
    private long orgId;
    // 视图类型 - 作用域
    private String viewType;

    // 账簿 - 作用域
    private long acctBookId;
    // 核算账簿 - 作用域
    private long acctingBookId;

    // 参数所属公有云
    private String paramCloudId;
    // 参数所属应用
    private String paramAppId;

    // 绑定表单Id,用于单据参数、单据类型参数、规则参数、个人选项参数、单据列表参数
    private String bindFormId;
    // 绑定单据类型 - 用于单据类型参数
    private long bindBillTypeId;

    // 扩展键名 - 用于个人选项参数
    private String extend;

    // 锁定字段
    private List<String> lockFields;

    // 分组合并字段
    private List<String> groupControlFields;

    public ParameterModel(String formId, String pageId, Map<Class<?>, Object> services) {
        super(formId, pageId, services);
    }

    /**
     * The bound form id is used by the bill, billtype, option, listoption and gridoption branches.
     */
    public ParameterModel(String formId, String pageId, Map<Class<?>, Object> services, String bindFormId) {
        this(formId, pageId, services);
        this.bindFormId = bindFormId;
    }

    @Override
    public DynamicObject newDataEntity() {
        // Without parameter metadata there is nothing to look up, so the base behaviour applies
        // unchanged.
        if (getDataEntityType() == MainEntityType.Empty) {
            return super.newDataEntity();
        }
        ParameterEntityType mainEntityType = (ParameterEntityType) this.getDataEntityType();
        // The current user id is only used by the option, listoption and gridoption branches.
        long userId = RequestContext.get().getCurrUserId();
        switch (mainEntityType.getParameterType()) {
            case "public":
                dataEntity = new ParameterReaderServiceImpl().getPublicParameter(mainEntityType.getName());
                break;
            case "cloud":
            case "application":
                // Without an app id nothing is loaded here, and the null check below decides the
                // fallback.
                if (paramAppId == null) {
                    break;
                }
                // Org ids for the current org and view type; more than one id makes the
                // group-control fields get recorded below.
                List<Long> orgIds = ParameterHelper.getSuperiorOrgIds(getOrgId(), getViewType());
                ParamPublishObject param = ParameterReader.getParameterObject(null,paramAppId);
                List<String> gcFields = SystemParamServiceHelper.getGroupControlFields(param.getFormId());
                AppParam appParam = new AppParam(null, null, this.getViewType(), orgIds, this.getAcctBookId(), this.getAcctingBookId());
                appParam.setParamId(param.getId());
                appParam.setFormId(param.getFormId());
                appParam.setGcFields(gcFields);
                List<Map<String, Object>> orgParams = new ParameterHelperServiceImpl().getParamFromDBBySortOrg(appParam);
                if (orgIds.size() > 1) {
                    this.setGroupControlFields(gcFields);
                }
                // When nothing is stored, dataEntity is left as it was, so the fallback below only
                // applies if it is still null.
                if (!orgParams.isEmpty()) {
                    List<String> paramItems = ParamConvert.getParamItems(param.getFormId());
                    Map<ParamKey, ParamRow> rows = ParamConvert.getParamRows(orgParams, paramItems);
                    // 将 orgIds 反转一下，保证从小到大是离集团由远到近
                    List<Long> reversedOrgIds = new ArrayList<>(orgIds);
                    // A copy is reversed so orgIds itself keeps its order; for example [a, b, c]
                    // becomes [c, b, a].
                    Collections.reverse(reversedOrgIds);
                    List<String> lockFields = ParameterHelper.getLockedParameterPlus(rows, paramItems, reversedOrgIds);
                    this.setLockFields(lockFields);

                    dataEntity = ParameterHelper.getParameterEntityPlusOrder(getDataEntityType(), getOrgId(), rows, paramItems, reversedOrgIds);
                }

                break;
            case "bill":
                DynamicObject billParameter = ParameterReader.getBillParameter(this.getBindFormId()); //从缓存中读取
                dataEntity = getCloneDataEntity(billParameter); //引用类型字段clone为独立数据，避免多例引用
                break;
            case "billtype":
                dataEntity = ParameterReader.getBillTypeParameter(this.getBindFormId(), getDataEntityType().getName(), this.getBindBillTypeId());
                break;
            case "option":
                dataEntity = ParameterReader.getUserOptionParameter(userId, this.getBindFormId(), this.getExtend());
                break;
            case "listoption":
                // List options are only loaded when a bound form id is set.
                if (StringUtils.isNotBlank(this.getBindFormId())) {
                    FormConfig listConfig = FormMetadataCache.getListFormConfig(this.getBindFormId());
                    dataEntity = ParameterReader.getListOptionParameter(userId, this.getBindFormId(), listConfig.getListUserOption(), this.getExtend());
                }
                break;
            case "gridoption":
                // The grid option passes this form's own entity name next to the bound form, with
                // the GRID type.
                String formId = this.getMainEntityType().getName();
                dataEntity = ParameterReader.getUserOptionParameter(userId, this.getBindFormId(), formId, UserParaType.GRID, this.getExtend());
                break;
            // Unknown parameter types load nothing and rely on the fallback.
            default:

        }
        // The base class's createDefaultEntity is called here, not the override below, and its
        // return value is discarded.
        if (dataEntity == null) {
            dataEntity = super.newDataEntity();
            super.createDefaultEntity();
        }
        return dataEntity;
    }

    /**
     * Clones with CloneUtils(false, false); on any exception it logs and returns the cached
     * instance itself, so the model then shares that object.
     */
    private DynamicObject getCloneDataEntity(DynamicObject billParameter) {
        try {
            return (DynamicObject) new CloneUtils(false, false).clone(billParameter.getDataEntityType(), billParameter);
        } catch (Exception e) {
            logger.error(e);
            return billParameter;
        }
    }

    @Override
    protected DynamicObject createDefaultEntity() {
        return dataEntity;
    }

    @Override
    public Long getOrgId() {
        return orgId;
    }

    public void setOrgId(Long orgId) {
        this.orgId = orgId;
    }

    @Override
    public Long getAcctBookId() {
        return acctBookId;
    }

    public void setAcctBookId(Long acctBookId) {
        this.acctBookId = acctBookId;
    }

    @Override
    public Long getAcctingBookId() {
        return acctingBookId;
    }

    public void setAcctingBookId(Long acctingBookId) {
        this.acctingBookId = acctingBookId;
    }

    public String getBindFormId() {
        return bindFormId;
    }

    public void setBindFormId(String bindFormId) {
        this.bindFormId = bindFormId;
    }

    public Long getBindBillTypeId() {
        return bindBillTypeId;
    }

    public void setBindBillTypeId(Long bindBillTypeId) {
        this.bindBillTypeId = bindBillTypeId;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    @Override
    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    public List<String> getLockFields() {
        return lockFields;
    }

    public void setLockFields(List<String> lockFields) {
        this.lockFields = lockFields;
    }

    public List<String> getGroupControlFields() {
        return groupControlFields;
    }

    public void setGroupControlFields(List<String> groupControlFields) {
        this.groupControlFields = groupControlFields;
    }

    @Override
    public String getParamCloudId() {
        return paramCloudId;
    }

    /**
     * The name differs from the field, but this setter writes paramCloudId, which getParamCloudId
     * returns.
     */
    public void setCloudId(String paramCloudId) {
        this.paramCloudId = paramCloudId;
    }

    public void setParamAppId(String paramAppId){
        this.paramAppId = paramAppId;
    }

    @Override
    public String getParamAppId() {
        return paramAppId;
    }

}
