// Stands in for the host platform.
package kd.bos.entity.param;

import java.util.List;

public class AppParam {
    private String appId;
    private String viewType;
    private List<Long> orgIds;
    private long orgId;
    private Long acctBookId = 0L;
    private Long acctingBookId = 0L;
    private String paramId;
    private String formId;
    private List<String> gcFields;

    public AppParam() {
    }

    /**
     * This stub drops cloudId and has no field for it, unlike the platform's AppParam, which keeps
     * the cloud id it is given.
     */
    public AppParam(String cloudId, String appId, String viewType, List<Long> orgIds, Long acctBookId, Long acctingBookId) {
        this.appId = appId;
        this.viewType = viewType;
        this.orgIds = orgIds;
        this.acctBookId = acctBookId;
        this.acctingBookId = acctingBookId;
    }

    public String getAppId() { return appId; }
    public void setAppId(String appId) { this.appId = appId; }
    public String getViewType() { return viewType; }
    public void setViewType(String viewType) { this.viewType = viewType; }
    public List<Long> getOrgIds() { return orgIds; }
    public long getOrgId() { return orgId; }
    public void setOrgId(long orgId) { this.orgId = orgId; }
    public Long getAcctBookId() { return acctBookId; }
    public Long getAcctingBookId() { return acctingBookId; }
    public String getParamId() { return paramId; }
    public void setParamId(String paramId) { this.paramId = paramId; }
    public String getFormId() { return formId; }
    public void setFormId(String formId) { this.formId = formId; }
    public List<String> getGcFields() { return gcFields; }
    public void setGcFields(List<String> gcFields) { this.gcFields = gcFields; }
}
