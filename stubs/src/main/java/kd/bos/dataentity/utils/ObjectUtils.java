// Stands in for the host platform.
package kd.bos.dataentity.utils;

public class ObjectUtils {
    public static boolean isEmpty(Object o) { return o == null || "".equals(o); }
}
