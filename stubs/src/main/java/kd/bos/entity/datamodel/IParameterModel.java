// Stands in for the host platform.
package kd.bos.entity.datamodel;

public interface IParameterModel {
    Long getOrgId();
    String getViewType();
    Long getAcctBookId();
    Long getAcctingBookId();
    String getParamCloudId();
    String getParamAppId();
}
