// Stands in for the host platform.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.plugin.AbstractFormPlugin;

public class Control {
    private final String key;
    /** The keys of a toolbar's items or of a tab's pages. */
    protected final List<String> items;
    protected final List<Object> listeners = new ArrayList<>();

    public Control(String key, String... items) { this.key = key; this.items = Arrays.asList(items); }
    public String getKey() { return key; }
    public List<String> getItems() { return items; }
    public List<Object> getListeners() { return listeners; }

    /** Each listener is added once. */
    public void addListener(Object listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void click() {
        for (Object l : new ArrayList<>(listeners)) {
            ((AbstractFormPlugin) l).click(new EventObject(this));
        }
    }

    /** What the control shows beside the model's values, or null. */
    public String state() { return null; }
}
