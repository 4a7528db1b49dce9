// Stands in for the host platform.
package kd.bos.mvc.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.ParameterEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.ShowType;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.TreeView;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.ComboEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.metadata.FormMeta;
import kd.bos.metadata.FormMeta.FieldMeta;
import kd.bos.mvc.parameter.ParameterModel;

/** An open form: its plug-ins, model, controls and what it shows. */
public class FormView implements IFormView, IPageCache {
    private static final Map<String, FormView> VIEWS = new HashMap<>();
    /** The form that the console works on; a modal form becomes current when it opens. */
    public static FormView current;
    private static int seq;
    private final FormShowParameter param;
    private final FormView parent;
    private final FormMeta meta;
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new LinkedHashMap<>();
    private final Map<String, String> pageCache = new HashMap<>();
    public final TreeSet<String> hidden = new TreeSet<>();
    public final TreeSet<String> disabled = new TreeSet<>();
    public final List<String> messages = new ArrayList<>();
    public ConfirmCallBackListener confirm;

    private FormView(FormShowParameter param, FormView parent) {
        this.param = param;
        this.parent = parent;
        this.meta = FormMeta.of(param.getFormId());
        param.setPageId(param.getFormId() + "#" + ++seq);
    }

    /** Opens a form: its plug-ins get the view, initialize, registerListener, then new data and afterCreateNewData. */
    public static FormView open(FormShowParameter param, FormView parent) throws ReflectiveOperationException {
        FormView view = new FormView(param, parent);
        VIEWS.put(view.getPageId(), view);
        String formId = param.getFormId();
        AbstractFormDataModel model;
        if (EntityMetadataCache.getDataEntityType(formId) instanceof ParameterEntityType) {
            ParameterModel pm = new ParameterModel(formId, view.getPageId(), view.services, (String) param.getCustomParam("bindformid"));
            pm.setOrgId(view.number("orgid"));
            pm.setViewType((String) param.getCustomParam("viewtype"));
            pm.setAcctBookId(view.number("acctbookid"));
            pm.setAcctingBookId(view.number("acctingbookid"));
            pm.setCloudId((String) param.getCustomParam("cloudid"));
            pm.setParamAppId((String) param.getCustomParam("appid"));
            pm.setBindBillTypeId(view.number("billtypeid"));
            pm.setExtend((String) param.getCustomParam("extend"));
            model = pm;
        } else {
            model = new FormDataModel(formId, view.getPageId(), view.services);
        }
        view.services.put(IDataModel.class, model);
        view.services.put(IFormView.class, view);
        List<String> classes = new ArrayList<>(view.meta.plugins);
        classes.addAll(param.getPlugins());
        for (String c : classes) {
            AbstractFormPlugin plugin = (AbstractFormPlugin) Class.forName(c).getDeclaredConstructor().newInstance();
            plugin.setView(view);
            view.plugins.add(plugin);
        }
        view.plugins.forEach(AbstractFormPlugin::initialize);
        view.plugins.forEach(p -> p.registerListener(new EventObject(view)));
        model.createNewData();
        view.plugins.forEach(p -> p.afterCreateNewData(new EventObject(model)));
        return view;
    }

    private Long number(String key) {
        Object v = param.getCustomParam(key);
        return v == null ? 0L : Long.valueOf(v.toString());
    }

    public List<AbstractFormPlugin> getPlugins() { return plugins; }
    public Map<String, Control> getControls() { return controls; }
    public FormMeta getMeta() { return meta; }
    public String getPageId() { return param.getPageId(); }
    public IPageCache getPageCache() { return this; }
    public String get(String key) { return pageCache.get(key); }
    public void put(String key, String value) { pageCache.put(key, value); }
    public IDataModel getModel() { return getService(IDataModel.class); }
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> type) { return (T) services.get(type); }
    public FormShowParameter getFormShowParameter() { return param; }
    public String getEntityId() { return param.getFormId(); }
    public FormView getParentView() { return parent; }
    /**
     * Returns the same view that opened under that page id, plug-ins and all, where the platform
     * gives a view of that page without its plug-ins.
     */
    public FormView getViewNoPlugin(String pageId) { return VIEWS.get(pageId); }
    public void showErrorNotification(String msg) { messages.add("error: " + msg); }
    public void showTipNotification(String msg) { messages.add("tip: " + msg); }
    /**
     * The duration is ignored and the tip is recorded like any other, where the platform keeps the
     * tip on screen for that long.
     */
    public void showTipNotification(String msg, int duration) { showTipNotification(msg); }
    public void showConfirm(String msg, MessageBoxOptions options) { showConfirm(msg, options, null); }
    /** The page's data is kept in the model, so there is nothing more to push. */
    public void updateView() {
    }

    /**
     * The options are ignored: the message is only recorded, where the platform shows a box with
     * the buttons the options name.
     */
    public void showConfirm(String msg, MessageBoxOptions options, ConfirmCallBackListener listener) {
        messages.add("confirm: " + msg);
        confirm = listener;
    }

    public void setVisible(Boolean visible, String... keys) {
        if (visible) {
            Arrays.asList(keys).forEach(hidden::remove);
        } else {
            hidden.addAll(Arrays.asList(keys));
        }
    }

    public void setEnable(Boolean enable, String... keys) {
        if (enable) {
            Arrays.asList(keys).forEach(disabled::remove);
        } else {
            disabled.addAll(Arrays.asList(keys));
        }
    }

    /**
     * Only a modal style is told apart; the target key of an in-container style is ignored, where
     * the platform places the form in that container.
     */
    public void showForm(FormShowParameter child) {
        try {
            FormView view = open(child, this);
            if (child.getOpenStyle().getShowType() == ShowType.Modal) {
                current = view;
            } else {
                messages.add("opened: " + view.getPageId() + " " + view.getModel().getDataEntity());
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A control by key, made from the layout: the controls it declares, then its fields. */
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.computeIfAbsent(key, k -> {
            FieldMeta field = meta.field(k);
            String[] spec = meta.controls.getOrDefault(k, field == null ? "" : field.type).split(" ");
            String[] items = Arrays.copyOfRange(spec, 1, spec.length);
            switch (spec[0]) {
                case "tree": return new TreeView(k);
                case "tab": return new Tab(k, items);
                case "combo": return new ComboEdit(k);
                case "basedata": return new BasedataEdit(k, field.entity);
                default: return new Control(k, items);
            }
        });
    }
}
