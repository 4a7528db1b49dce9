// Stands in for the host platform.
package kd.bos.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import kd.bos.context.RequestContext;
import kd.bos.db.DB;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.parameter.ParameterModel;
import kd.bos.param.ParameterWriter;

/** The start: loads the sample data, then runs one command a line from standard input and prints the current form. */
public class HostConsole {
    public static void main(String[] args) throws Exception {
        DB.execute("RUNSCRIPT FROM 'classpath:/sample.sql'");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                exec(line);
            } catch (Exception e) {
                System.out.println("failed: " + e);
            }
            System.out.println(show());
        }
    }

    public static void exec(String line) throws Exception {
        String[] w = line.trim().split(" ");
        String rest = line.trim().substring(w[0].length()).trim();
        FormView view = FormView.current;
        switch (w[0]) {
            case "sql": DB.execute(rest); break;
            case "user": RequestContext.get().setUser(Long.parseLong(w[1]), Long.parseLong(w[2])); break;
            case "open":
                FormShowParameter param = new FormShowParameter();
                param.setFormId(w[1]);
                for (int i = 2; i < w.length; i++) {
                    param.setCustomParam(w[i].substring(0, w[i].indexOf('=')), w[i].substring(w[i].indexOf('=') + 1));
                }
                FormView.current = FormView.open(param, view);
                break;
            case "page": FormView.current = view.getViewNoPlugin(w[1]); break;
            case "set": view.getModel().setValue(w[1], w.length > 2 ? w[2] : "", w.length > 3 ? Integer.parseInt(w[3]) : 0); break;
            case "click": view.getControl(w[1]).click(); break;
            case "item": item(view, w[1]); break;
            case "tab":
                for (Control c : view.getControls().values()) {
                    if (c instanceof Tab && c.getItems().contains(w[1])) {
                        ((Tab) c).selectTab(w[1]);
                    }
                }
                break;
            case "node": ((TreeView) view.getControl(w[1])).treeNodeClick(null, w[2]); break;
            case "f7": System.out.println("f7 rows: " + ((BasedataEdit) view.getControl(w[1])).showF7()); break;
            case "answer":
                MessageBoxResult result = "yes".equals(w[1]) ? MessageBoxResult.Yes : MessageBoxResult.No;
                view.confirm.getPlugin().confirmCallBack(new MessageBoxClosedEvent(view, view.confirm.getCallBackId(), result));
                break;
            case "close":
                FormView.current = view.getParentView();
                if (view.getFormShowParameter().getCloseCallBack() != null) {
                    // The returned data is the rest of the command line, or null when it is empty,
                    // whereas on the platform it is what the child passed to returnDataToParent.
                    view.getFormShowParameter().getCloseCallBack().getPlugin().closedCallBack(new ClosedCallBackEvent(view,
                            view.getFormShowParameter().getCloseCallBack().getActionId(), rest.isEmpty() ? null : rest));
                }
                break;
            case "show": break;
            default: throw new IllegalArgumentException("unknown command " + w[0]);
        }
    }

    /** beforeItemClick, then itemClick unless cancelled, then the item's operation from the layout. */
    private static void item(FormView view, String key) {
        for (Control c : view.getControls().values()) {
            if (c.getItems().contains(key) && !(c instanceof Tab)) {
                BeforeItemClickEvent before = new BeforeItemClickEvent(c, key);
                c.getListeners().forEach(l -> ((AbstractFormPlugin) l).beforeItemClick(before));
                if (before.isCancel()) {
                    return;
                }
                c.getListeners().forEach(l -> ((AbstractFormPlugin) l).itemClick(new ItemClickEvent(c, key)));
            }
        }
        String operation = view.getMeta().operations.get(key);
        if ("save".equals(operation)) {
            ParameterWriter.save((ParameterModel) view.getModel());
            view.showTipNotification("saved");
        } else if ("reset".equals(operation)) {
            ParameterWriter.reset(view.getModel());
        }
    }

    /** What the current form shows; its messages are printed once. */
    public static String show() {
        FormView view = FormView.current;
        if (view == null) {
            return "(no form)";
        }
        StringBuilder out = new StringBuilder("[" + view.getPageId() + "] " + view.getModel().getDataEntity());
        view.getControls().forEach((key, c) -> {
            if (c.state() != null) {
                out.append("\n  ").append(key).append(": ").append(c.state());
            }
        });
        out.append("\n  hidden ").append(view.hidden).append(", disabled ").append(view.disabled);
        view.messages.forEach(m -> out.append("\n  ").append(m));
        view.messages.clear();
        return out.toString();
    }
}
