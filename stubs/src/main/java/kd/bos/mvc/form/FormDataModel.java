// Stands in for the host platform.
package kd.bos.mvc.form;

import java.util.Map;

import kd.bos.entity.datamodel.AbstractFormDataModel;

public class FormDataModel extends AbstractFormDataModel {
    public FormDataModel(String formId, String pageId, Map<Class<?>, Object> services) { super(formId, pageId, services); }
}
