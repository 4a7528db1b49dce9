// Stands in for the host platform.
package kd.bos.form;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Control;

public interface IFormView {
    String getPageId();
    IPageCache getPageCache();
    <T extends Control> T getControl(String key);
    IDataModel getModel();
    <T> T getService(Class<T> type);
    FormShowParameter getFormShowParameter();
    String getEntityId();
    IFormView getParentView();
    IFormView getViewNoPlugin(String pageId);
    void setVisible(Boolean visible, String... keys);
    void setEnable(Boolean enable, String... keys);
    void showErrorNotification(String msg);
    void showTipNotification(String msg);
    void showTipNotification(String msg, int duration);
    void showConfirm(String msg, MessageBoxOptions options);
    void showConfirm(String msg, MessageBoxOptions options, ConfirmCallBackListener listener);
    void showForm(FormShowParameter param);
    void updateView();
}
