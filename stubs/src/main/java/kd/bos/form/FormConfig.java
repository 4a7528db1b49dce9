// Stands in for the host platform.
package kd.bos.form;

import kd.bos.metadata.FormMeta;

public class FormConfig {
    private final FormMeta meta;

    public FormConfig(FormMeta meta) { this.meta = meta; }
    public String getCaption() { return meta.caption; }
    public String getListUserOption() { return meta.listUserOption; }
}
