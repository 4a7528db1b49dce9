// Stands in for the host platform.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class QFilter {
    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    /** This filter as SQL with ? for each value, the values added to params in order. */
    public String toSql(List<Object> params) {
        String sql;
        if ("in".equalsIgnoreCase(cp)) {
            Object[] values = value instanceof Collection ? ((Collection<?>) value).toArray() : (Object[]) value;
            sql = values.length == 0 ? "1 = 0" : property + " IN (" + String.join(", ", Collections.nCopies(values.length, "?")) + ")";
            params.addAll(Arrays.asList(values));
        } else {
            sql = property + " " + cp + " ?";
            params.add(value);
        }
        for (QFilter f : ands) {
            sql += " AND " + f.toSql(params);
        }
        return "(" + sql + ")";
    }
}
