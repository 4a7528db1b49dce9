// Stands in for the host platform.
package kd.bos.metadata;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.Gson;

/** A form's layout as read from metadata/<formId>.json on the classpath. */
public class FormMeta {
    private static final Map<String, FormMeta> CACHE = new HashMap<>();
    public String id;
    public String kind = "form";
    public String paramType;
    public String caption;
    public String appId;
    public String number;
    public String name;
    public String mainOrg;
    public String listUserOption;
    public List<String> plugins = new ArrayList<>();
    public List<FieldMeta> fields = new ArrayList<>();
    public List<EntryMeta> entries = new ArrayList<>();
    public Map<String, String> controls = new HashMap<>();
    public Map<String, String> operations = new HashMap<>();

    public static class FieldMeta {
        public String key;
        public String type = "text";
        public String name;
        public String alias;
        public String dbField;
        public boolean importable;
        public boolean gc;
        public Object defaultValue;
        public String entity;
        public String start;
        public String end;
    }

    public static class EntryMeta {
        public String key;
        public List<FieldMeta> fields = new ArrayList<>();
    }

    public static synchronized FormMeta of(String formId) {
        return CACHE.computeIfAbsent(formId, id -> {
            var in = FormMeta.class.getResourceAsStream("/metadata/" + id + ".json");
            if (in == null) {
                throw new IllegalArgumentException("no metadata for form " + id);
            }
            FormMeta meta = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), FormMeta.class);
            meta.id = id;
            return meta;
        });
    }

    public FieldMeta field(String key) {
        for (FieldMeta f : fields) {
            if (f.key.equals(key)) {
                return f;
            }
        }
        return null;
    }
}
