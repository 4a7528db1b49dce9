// Stands in for the host platform.
package kd.bos.form.container;

import java.util.ArrayList;

import kd.bos.form.control.Control;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;

public class Tab extends Control {
    private String current;

    public Tab(String key, String... pages) { super(key, pages); current = pages.length > 0 ? pages[0] : null; }
    public void addTabSelectListener(TabSelectListener l) { addListener(l); }
    public void activeTab(String tabKey) { current = tabKey; }

    public void selectTab(String tabKey) {
        current = tabKey;
        for (Object l : new ArrayList<>(listeners)) {
            ((TabSelectListener) l).tabSelected(new TabSelectEvent(this, tabKey));
        }
    }

    @Override
    public String state() { return "active " + current; }
}
