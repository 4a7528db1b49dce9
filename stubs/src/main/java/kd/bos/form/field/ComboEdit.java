// Stands in for the host platform.
package kd.bos.form.field;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.Control;

public class ComboEdit extends Control {
    private List<ComboItem> comboItems = new ArrayList<>();
    private ComboItem selected;

    public ComboEdit(String key) { super(key); }
    public void setComboItems(List<ComboItem> items) { comboItems = items; }
    public void selectedStore(ComboItem item) { selected = item; }
    @Override
    public String state() { return "items " + comboItems + (selected == null ? "" : ", selected " + selected.getValue()); }
}
