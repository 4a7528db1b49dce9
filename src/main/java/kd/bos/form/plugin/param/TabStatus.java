/*
 * The state of a console tab that must outlive the panel helper, which is rebuilt on every tab
 * change and every goto: the selected node, whether it is an app node, and the page id of the app
 * parameter form open in the console. It is kept as JSON in the page cache, one entry a tab.
 */
package kd.bos.form.plugin.param;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IPageCache;

public class TabStatus {
	/** The system tab first, then the app tab. */
	public static final String[] SYS_APP_TAB = { "tabpagesys", "tabpageapp" };
	private String selectedNode;
	private boolean appNode;
	private String appParamPageId;

	public static TabStatus load(IPageCache pageCache, String tabKey) {
		String json = pageCache.get("TabStatus_" + tabKey);
		return json == null ? new TabStatus() : SerializationUtils.fromJsonString(json, TabStatus.class);
	}

	public void save(IPageCache pageCache, String tabKey) {
		pageCache.put("TabStatus_" + tabKey, SerializationUtils.toJsonString(this));
	}

	public void setSelectedNode(String selectedNode) {
		this.selectedNode = selectedNode;
	}

	public boolean isAppNode() {
		return appNode;
	}

	public void setAppNode(boolean appNode) {
		this.appNode = appNode;
	}

	public String getAppParamPageId() {
		return appParamPageId;
	}

	public void setAppParamPageId(String appParamPageId) {
		this.appParamPageId = appParamPageId;
	}
}
