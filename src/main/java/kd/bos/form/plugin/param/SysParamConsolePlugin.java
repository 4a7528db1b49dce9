/*
 * The system panel of the parameter console: a tree of the system parameter groups whose status is
 * C, in sort order. A node is built as ParamConsolePlugin's goto map builds it, so a goto finds
 * and clicks the same node; a click opens the group's form in the console's content panel.
 */
package kd.bos.form.plugin.param;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class SysParamConsolePlugin extends AbstractParamConsolePlugin {
	private static final String SYS_TREE = "systreeviewap";

	@Override
	public void initialize() {
		Map<Object, DynamicObject> groups = BusinessDataServiceHelper.loadFromCache("bos_sysparam_group",
				"id,number,name,param_formid,plugins,pluginparam", new QFilter[] { new QFilter("status", "=", "C") },
				"sort asc");
		List<TreeNode> nodes = new ArrayList<>(groups.size());
		for (DynamicObject group : groups.values()) {
			Map<String, Object> data = new HashMap<>();
			data.put("formId", group.getString("param_formid"));
			data.put("plugins", group.getString("plugins"));
			data.put("pluginparam", group.getString("pluginparam"));
			nodes.add(new TreeNode("", String.valueOf(group.getLong("id")), group.getString("number"), data));
		}
		TreeView tree = this.getControl(SYS_TREE);
		tree.deleteAllNodes();
		tree.addNodes(nodes);
	}

	/**
	 * Opens the group's form, handing on its plug-ins (comma separated class names) and their
	 * parameter.
	 */
	@Override
	public void treeNodeClick(TreeNodeEvent treeNodeEvent) {
		TreeView tree = this.getControl(SYS_TREE);
		TreeNode node = tree.getNode(String.valueOf(treeNodeEvent.getNodeId()));
		if (node == null) {
			return;
		}
		@SuppressWarnings("unchecked")
		Map<String, Object> data = (Map<String, Object>) node.getData();
		FormShowParameter showParameter = new FormShowParameter();
		showParameter.setFormId((String) data.get("formId"));
		String plugins = (String) data.get("plugins");
		if (StringUtils.isNotBlank(plugins)) {
			for (String plugin : plugins.split(",")) {
				showParameter.getPlugins().add(plugin.trim());
			}
		}
		showParameter.setCustomParam("pluginparam", data.get("pluginparam"));
		this.showInContent(showParameter);
	}
}
