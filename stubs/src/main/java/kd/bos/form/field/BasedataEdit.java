// Stands in for the host platform.
package kd.bos.form.field;

import java.util.ArrayList;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.control.Control;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BasedataEdit extends Control {
    private final String entity;

    public BasedataEdit(String key, String entity) { super(key); this.entity = entity; }
    public void addBeforeF7SelectListener(BeforeF7SelectListener l) { addListener(l); }

    /** Opens the F7 list: the listeners narrow its filters, then the rows they let through. */
    public DynamicObjectCollection showF7() {
        ListShowParameter param = new ListShowParameter();
        param.setFormId(entity);
        for (Object l : new ArrayList<>(listeners)) {
            ((BeforeF7SelectListener) l).beforeF7Select(new BeforeF7SelectEvent(this, param));
        }
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.addAll(BusinessDataServiceHelper.loadFromCache(entity, "id,number,name",
                param.getListFilterParameter().getQFilters().toArray(new QFilter[0]), "number").values());
        return rows;
    }
}
