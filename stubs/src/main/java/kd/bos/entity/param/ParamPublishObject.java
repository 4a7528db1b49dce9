// Stands in for the host platform.
package kd.bos.entity.param;

public class ParamPublishObject {
    private final String id;
    private final String formId;

    public ParamPublishObject(String id, String formId) { this.id = id; this.formId = formId; }
    public String getId() { return id; }
    public String getFormId() { return formId; }
}
