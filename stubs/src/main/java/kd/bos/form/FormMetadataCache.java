// Stands in for the host platform.
package kd.bos.form;

import kd.bos.metadata.FormMeta;

public class FormMetadataCache {
    public static FormConfig getListFormConfig(String formId) { return new FormConfig(FormMeta.of(formId)); }
}
