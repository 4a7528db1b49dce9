// Stands in for the host platform.
package kd.bos.entity.param;

import java.util.List;
import java.util.Map;

/** One org's stored values by field, and the group-controlled fields it stores. */
public record ParamRow(Map<String, Object> values, List<String> gcFields) {
}
