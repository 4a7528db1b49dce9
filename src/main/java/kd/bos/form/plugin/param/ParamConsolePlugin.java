/*
 * Runs a parameter console form by handing most events to a helper panel, either system or
 * application, chosen from the tab key held in the page cache. initialize and tabSelected build
 * that helper and give it the view, and closedCallBack forwards to it. The goto1 to goto5 links
 * switch to the system tab and click a tree node taken from a page-cached map of system parameter
 * groups. The sync button checks the panel, node and permission, then asks the user to confirm; on
 * Yes, confirmCallBack saves and syncs the open application parameter form inside one transaction.
 * A per-user setting remembers whether the tips area was closed.
 */
package kd.bos.form.plugin.param;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.IParameterModel;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.container.Tab;
import kd.bos.form.control.Control;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.user.UserConfigServiceHelper;

public class ParamConsolePlugin extends AbstractFormPlugin implements TabSelectListener, TreeNodeClickListener {
	/**
	 * Receives every delegated call; it is replaced on each real tab change and when gotoNode runs
	 * initialize again, so any state in the previous helper is lost.
	 */
	private AbstractParamConsolePlugin paramConsolePlugin;
	private static final String TAB_KEY = "tabKey"; // Tab页的key缓存
	private static final String BT_SYNC_PARAMS = "syncparams";
	/**
	 * Key of a per-user setting; the value "close" keeps the tips hidden, and clearing the setting
	 * shows them again.
	 */
	private static final String CACHE_KEY_CLOSE_TYPE = "CACHE_KEY_CLOSE_TYPE";
	private static final String BOS_PARAMETER = "bos-parameter";
	private static final Log log = LogFactory.getLog(ParamConsolePlugin.class);
	
	/**
	 * Picks the helper from the cached tab key, so a later call such as the one in gotoNode
	 * rebuilds the helper for whichever tab is cached. Each call adds this listener to both trees
	 * again.
	 */
	@Override
	public void initialize() {
		// 构造参数面板Plugin
		if (isSysPanel()) {
			this.paramConsolePlugin = new SysParamConsolePlugin();
		} else {
			this.paramConsolePlugin = new AppParamConsolePlugin();
		}
		// 为系统树和应用树添加节点点击监听
		TreeView tree = this.getControl("systreeviewap");
		tree.addTreeNodeClickListener(this);
		tree = this.getControl("apptreeviewap");
		tree.addTreeNodeClickListener(this);
		this.paramConsolePlugin.setView(this.getView());
		this.paramConsolePlugin.initialize();
	}

	/**
	 * Forwards to the helper, so initialize must already have created it.
	 */
	@Override
	public void registerListener(EventObject e) {
		Tab tab = this.getView().getControl("tabgroupap");
		tab.addTabSelectListener(this);
		this.paramConsolePlugin.registerListener(e);
		addClickListeners(new String[] { "goto1", "goto2", "goto3", "goto4", "goto5","opentips", "closetips"});
		addItemClickListeners(new String[] { "toolbarap"});
	}

	@Override
	public void tabSelected(TabSelectEvent tabSelectEvent) {
		String tabKey = tabSelectEvent.getTabKey();
		// 根据TabKey判断当前选中Tab页，若无变化，则不响应事件
		String oldTabKey = this.getPageCache().get(TAB_KEY);
		// Selecting the tab that is already cached returns early, which keeps the current helper
		// and its state.
		if (StringUtils.equals(tabKey, oldTabKey)) {
			return;
		}
		// Tab页发生变化，则更新缓存Tab值， 创建新的参数面板Plugin
		this.getView().getPageCache().put(TAB_KEY, tabKey);
		// Any key other than "tabpageapp" gives the system panel, the same default that isSysPanel
		// uses.
		if ("tabpageapp".equals(tabKey)) {
			this.paramConsolePlugin = new AppParamConsolePlugin();
		} else{
			this.paramConsolePlugin = new SysParamConsolePlugin();
		}
		this.paramConsolePlugin.setView(this.getView());
		// 参数面板Plugin
		this.paramConsolePlugin.tabSelected(tabSelectEvent);
	}
	
	/**
     * 根据用户设置显示或隐藏提示内容
     */
    public void afterCreateNewData(EventObject e) {
    	// Only the value "close" hides the tips; a missing or different value leaves them shown
    	// and hides only the opentips link.
    	String closeType = UserConfigServiceHelper.getSetting(RequestContext.get().getCurrUserId(), CACHE_KEY_CLOSE_TYPE);
    	if("close".equals(closeType)){
    		getView().setVisible(false, new String[] { "tipscontent", "closetips" });
    		getView().setVisible(true, new String[] { "opentips" });
    	}else{
    		getView().setVisible(false, new String[] { "opentips" });
    	}
    }

	@Override
	public void click(EventObject evt) {
		Control control = (Control) evt.getSource();
		String key = control.getKey();
		if ("opentips".equals(key)) {
			getView().setVisible(true, new String[] { "tipscontent", "closetips" });
			getView().setVisible(false, new String[] { "opentips" });
			// Clearing the setting, rather than storing another value, returns the user to the
			// default that afterCreateNewData reads.
			UserConfigServiceHelper.clearSetting(RequestContext.get().getCurrUserId(), CACHE_KEY_CLOSE_TYPE);
			return;
		} else if ("closetips".equals(key)) {
			getView().setVisible(false, new String[] { "tipscontent", "closetips" });
			getView().setVisible(true, new String[] { "opentips" });
			UserConfigServiceHelper.setSetting(RequestContext.get().getCurrUserId(), CACHE_KEY_CLOSE_TYPE, "close");
			return;
		}
		
		// Maps a link key to a group number; for example "goto3" gives "loginparam", which
		// gotoNode looks up as node text. Keys not in the map do nothing.
		Map<String, String> itemMap = ParamConsolePlugin.getItemMap();
		if (itemMap.containsKey(key)) {
			String text = itemMap.get(key);
			this.gotoNode(text);
			return;
		}
	}

	@Override
	public void treeNodeClick(TreeNodeEvent treeNodeEvent) {
		this.paramConsolePlugin.treeNodeClick(treeNodeEvent);
	}

	@Override
	public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {
		this.paramConsolePlugin.closedCallBack(closedCallBackEvent);
	}
	
	@Override
	public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
		String callBackId = messageBoxClosedEvent.getCallBackId();
        // Acts only on the sync callback id and only when the result equals Yes.
        if(BT_SYNC_PARAMS.equals(callBackId) && MessageBoxResult.Yes.equals(messageBoxClosedEvent.getResult())) {
        	// The panel can change between the prompt and this callback, so its type is checked
        	// again.
        	if (!(this.paramConsolePlugin instanceof AppParamConsolePlugin)) {
        		return;
        	}
        	AppParamConsolePlugin appParamConsolePlugin = (AppParamConsolePlugin)this.paramConsolePlugin;
        	TabStatus tabStatus = appParamConsolePlugin.getStatus();
        	String appParamPageId = tabStatus.getAppParamPageId();
        	IFormView parameterView = getView().getViewNoPlugin(appParamPageId);
        	// Stops with an error if there is no page id or no open view for it.
        	if (appParamPageId == null || parameterView == null) {
        		String msg = ResManager.loadKDString("同步失败：请检查是否打开参数表单或检查操作权限。", "AppParamConsolePlugin_0", BOS_PARAMETER);
        		this.getView().showErrorNotification(msg);
    			return;
        	}
    		IDataModel dataModel = parameterView.getService(IDataModel.class);
    		DynamicObject dataEntity = dataModel.getDataEntity();
        	// Checks the permission again at confirmation time, with the same item string that
        	// itemClick uses.
        	if (!appParamConsolePlugin.checkPermission("3J6/5=U2R6L2", getView().getEntityId())) {
    			String msg = String.format(ResManager.loadKDString("无“%s”的“同步下级”权限，请联系管理员。", "AbstractParamConsolePlugin_3", BOS_PARAMETER),
    					getView().getFormShowParameter().getFormConfig().getCaption());
    			getView().showErrorNotification(msg);
    			return;
    		}
        	if (!appParamConsolePlugin.validate(parameterView,dataEntity)) {
        		return;
        	}
        	// Save and sync run in one required transaction. On any exception the error is logged,
        	// rollback is marked and the exception is rethrown, so a failed sync also rolls back
        	// the save.
        	try (TXHandle tx = TX.required()) {
        		try {
        			appParamConsolePlugin.saveAppParam(dataModel);
        			appParamConsolePlugin.syncParam((IParameterModel) dataModel, dataEntity);
        	    } catch (Exception e) {
        	    	log.error(e);
        	    	tx.markRollback();
        	    	throw e;
				}
        	}
        }
	}

	@Override
	public void itemClick(ItemClickEvent evt) {
		String itemKey = evt.getItemKey();
		// Only validates and asks for confirmation here; the save and sync happen in
		// confirmCallBack under the callback id BT_SYNC_PARAMS.
		if(BT_SYNC_PARAMS.equals(itemKey)) {
			if (!(this.paramConsolePlugin instanceof AppParamConsolePlugin)) {
				String msg = ResManager.loadKDString("请选择对应的应用节点进行同步下级操作。", "AppParamConsolePlugin_4",  BOS_PARAMETER);
				this.getView().showTipNotification(msg, 3000);
				return;
			}
			// 应用参数才允许同步下级
        	AppParamConsolePlugin appParamConsolePlugin = (AppParamConsolePlugin)this.paramConsolePlugin;
        	if (!appParamConsolePlugin.checkIsAppNode()) {
        		String msg = ResManager.loadKDString("请选择对应的应用节点进行同步下级操作。", "AppParamConsolePlugin_4", BOS_PARAMETER);
    			this.getView().showTipNotification(msg, 3000);
    			return;
        	}
        	if (!appParamConsolePlugin.checkPermission("3J6/5=U2R6L2", getView().getEntityId())) {
    			String msg = String.format(ResManager.loadKDString("无“%s”的“同步下级”权限，请联系管理员。", "AbstractParamConsolePlugin_3", BOS_PARAMETER),
    					getView().getFormShowParameter().getFormConfig().getCaption());
    			getView().showErrorNotification(msg);
    			return;
    		}
        	// 二次确认弹框:当前组织在集团管控中设置包含下级的参数值将同步至下级组织，确定要同步至下级吗？
        	String confirmTip = ResManager.loadKDString("当前组织在集团管控中设置包含下级的参数值将同步至下级组织，确定要同步至下级吗？", "ParamGroupControlPluginNew_2", BOS_PARAMETER);
        	ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(BT_SYNC_PARAMS, this);
			this.getView().showConfirm(confirmTip, MessageBoxOptions.OKCancel, confirmCallBacks);
			return;
		}
		
	}

	private static Map<String, String> getItemMap() {
		Map<String, String> itemMap = new HashMap<String,String>();
		itemMap.put("goto1", "portal");
		itemMap.put("goto2", "thirdappparam");
		itemMap.put("goto3", "loginparam");
		itemMap.put("goto4", "baseservice");
		itemMap.put("goto5", "bos_fileserverconfig");
		return itemMap;
	}
	
	/**
	 * Text with no cached node returns silently. Otherwise the method switches to the first tab in
	 * TabStatus.SYS_APP_TAB, rebuilds the helper through initialize, and focuses and clicks the
	 * node in the system tree. The parent id is "" because getTreeNodeMapFromCache builds nodes
	 * with an empty parent.
	 */
	private void gotoNode(String text) {
		Map<String, String> treeNodeMap = this.getTreeNodeMapFromCache();
		if (!treeNodeMap.containsKey(text)) {
			return;
		}
		String nodeJson = treeNodeMap.get(text);
		TreeNode treeNode = SerializationUtils.fromJsonString(nodeJson, TreeNode.class);
		Tab tab = this.getView().getControl("tabgroupap");
		tab.selectTab(TabStatus.SYS_APP_TAB[0]);
		tab.activeTab(TabStatus.SYS_APP_TAB[0]);
		this.initialize();
		TreeView tree = this.paramConsolePlugin.getControl("systreeviewap");
		tree.focusNode(treeNode);
		tree.treeNodeClick(treeNode.getParentid(), treeNode.getId());
	}
	
	/**
	 * A missing or blank cached key counts as the system panel, so the console opens on the system
	 * panel.
	 */
	private boolean isSysPanel() {
		String tabKey = this.getPageCache().get(ParamConsolePlugin.TAB_KEY);
		if ("tabpageapp".equals(tabKey)) {
			return false;
		} else {
			return true;
		}
	}

	/*
	 * 根据编码获取树节点Map
	 */
	private Map<String, String> getTreeNodeMapFromCache() {
		// Caches the map as JSON in the page cache, keyed by node text, so later calls in the same
		// page skip the database load.
		String cacheKey = "systemNodes";
		IPageCache pageCache = this.getPageCache();
		String cacheJson = pageCache.get(cacheKey);
		if (StringUtils.isNotBlank(cacheJson)) {
			@SuppressWarnings("unchecked")
			Map<String, String> map = (Map<String, String>)SerializationUtils.fromJsonString(cacheJson, Map.class);
			return map;
		}
		// 缓存无值，重新加载数据
		Map<Object, DynamicObject> bosSysparamGroup = BusinessDataServiceHelper.loadFromCache("bos_sysparam_group",
				"id,number,name,param_formid,plugins,pluginparam", new QFilter[] { new QFilter("status", "=", "C") },
				"sort asc");
		// Loads only groups whose status is "C", in ascending sort order.
		Map<String, String> treeNodeMap = new HashMap<String, String>(bosSysparamGroup.size());
		for (DynamicObject dyObj : bosSysparamGroup.values()) {
			Map<String, Object> data = new HashMap<String, Object>();
			data.put("formId", dyObj.getString("param_formid"));
			data.put("plugins", dyObj.getString("plugins"));
			data.put("pluginparam", dyObj.getString("pluginparam"));
			// The node id is the group id as a string and the text is the group number; the data
			// carries the form id and plugin settings that the tree click uses.
			TreeNode treeNode = new TreeNode("", String.valueOf(dyObj.getLong("id")), dyObj.getString("number"), data);
			// The map is keyed by group number, so if two groups share a number, the later entry
			// overwrites the earlier one.
			treeNodeMap.put(treeNode.getText(), SerializationUtils.toJsonString(treeNode));
		}
		pageCache.put(cacheKey, SerializationUtils.toJsonString(treeNodeMap));
		return treeNodeMap;
	}
	
}
