// Stands in for the host platform.
package kd.bos.servicehelper.parameter;

import java.util.ArrayList;
import java.util.List;

import kd.bos.metadata.FormMeta;

public class SystemParamServiceHelper {
    /** The form's fields that its layout marks as group-controlled. */
    public static List<String> getGroupControlFields(String formId) {
        List<String> fields = new ArrayList<>();
        FormMeta.of(formId).fields.stream().filter(f -> f.gc).forEach(f -> fields.add(f.key));
        return fields;
    }
}
