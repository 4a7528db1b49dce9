// Stands in for the host platform.
package kd.bos.param;

import java.util.HashMap;
import java.util.Map;

/** Cached parameters by region: an app id, or a bound form id for bill parameters. */
public class ParameterCache {
    private static final Map<String, Map<String, Object>> REGIONS = new HashMap<>();

    public static Object get(String region, String key) { return REGIONS.getOrDefault(region, Map.of()).get(key); }
    public static void put(String region, String key, Object value) { REGIONS.computeIfAbsent(region, r -> new HashMap<>()).put(key, value); }
    public static void removeParameter(String cloudId, String appId) { REGIONS.remove(appId); }
}
