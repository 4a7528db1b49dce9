// Stands in for the host platform.
package kd.bos.form;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.metadata.FormMeta;

public class FormShowParameter {
    private String formId;
    private String pageId;
    private final Map<String, Object> customParams = new LinkedHashMap<>();
    private final List<String> plugins = new ArrayList<>();
    private final OpenStyle openStyle = new OpenStyle();
    private CloseCallBack closeCallBack;

    public String getFormId() { return formId; }
    public void setFormId(String formId) { this.formId = formId; }
    public String getPageId() { return pageId; }
    public void setPageId(String pageId) { this.pageId = pageId; }
    public String getAppId() { return FormMeta.of(formId).appId; }
    public FormConfig getFormConfig() { return new FormConfig(FormMeta.of(formId)); }
    public Object getCustomParam(String key) { return customParams.get(key); }
    public void setCustomParam(String key, Object value) { customParams.put(key, value); }
    public Map<String, Object> getCustomParams() { return customParams; }
    /** Plug-in classes that the host adds to those of the form's metadata. */
    public List<String> getPlugins() { return plugins; }
    public OpenStyle getOpenStyle() { return openStyle; }
    public CloseCallBack getCloseCallBack() { return closeCallBack; }
    public void setCloseCallBack(CloseCallBack closeCallBack) { this.closeCallBack = closeCallBack; }
}
