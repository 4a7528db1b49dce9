// Stands in for the host platform.
package kd.bos.dataentity.utils;

import java.util.Objects;

public class StringUtils {
    public static boolean equals(String a, String b) { return Objects.equals(a, b); }
    public static boolean isBlank(Object s) { return s == null || s.toString().trim().isEmpty(); }
    public static boolean isNotBlank(Object s) { return !isBlank(s); }
}
