/*
 * The application panel of the parameter console: a tree of the clouds and their apps that have an
 * enabled parameter console row. A click on an app opens its parameter form in the console's
 * content panel for the current org, and its page id is kept in the tab's TabStatus.
 */
package kd.bos.form.plugin.param;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.data.ParameterHelper;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.IParameterModel;
import kd.bos.entity.param.ParamPublishObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.TreeNodeEvent;
import kd.bos.mvc.parameter.ParameterModel;
import kd.bos.orm.query.QFilter;
import kd.bos.param.ParameterReader;
import kd.bos.param.ParameterWriter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class AppParamConsolePlugin extends AbstractParamConsolePlugin {
	private static final String APP_TREE = "apptreeviewap";

	@Override
	public void initialize() {
		TreeNode root = BizAppServiceHelp.getSubsysTree(null, null, null, "app", true, true, true);
		List<TreeNode> clouds = new ArrayList<>();
		for (TreeNode cloud : root.getChildren()) {
			cloud.getChildren().removeIf(app -> ParameterReader.getParameterObject(null, app.getId()) == null);
			clouds.add(cloud);
		}
		TreeView tree = this.getControl(APP_TREE);
		tree.deleteAllNodes();
		tree.addNodes(clouds);
	}

	public TabStatus getStatus() {
		return TabStatus.load(this.getPageCache(), TabStatus.SYS_APP_TAB[1]);
	}

	public boolean checkIsAppNode() {
		return getStatus().isAppNode();
	}

	@Override
	public void treeNodeClick(TreeNodeEvent treeNodeEvent) {
		String appId = String.valueOf(treeNodeEvent.getNodeId());
		TabStatus status = getStatus();
		status.setSelectedNode(appId);
		ParamPublishObject param = ParameterReader.getParameterObject(null, appId);
		status.setAppNode(param != null);
		if (param != null) {
			FormShowParameter showParameter = new FormShowParameter();
			showParameter.setFormId(param.getFormId());
			showParameter.setCustomParam("orgid", RequestContext.get().getOrgId());
			showParameter.setCustomParam("viewtype", getOrgViewType(appId));
			showParameter.setCustomParam("appid", appId);
			status.setAppParamPageId(this.showInContent(showParameter));
		}
		status.save(this.getPageCache(), TabStatus.SYS_APP_TAB[1]);
	}

	private String getOrgViewType(String appId) {
		Map<Object, DynamicObject> apps = BusinessDataServiceHelper.loadFromCache("bos_devportal_bizapp", "id,orgfunc",
				new QFilter[] { new QFilter("id", "=", appId) }, null);
		String viewType = apps.isEmpty() ? null : apps.values().iterator().next().getString("orgfunc");
		return StringUtils.isBlank(viewType) ? "15" : viewType;
	}

	/**
	 * False, with an error, when the form has no group-controlled field or the org has no
	 * subordinate in the view type.
	 */
	public boolean validate(IFormView view, DynamicObject entity) {
		IParameterModel model = (IParameterModel) view.getService(IDataModel.class);
		if (SystemParamServiceHelper.getGroupControlFields(entity.getDataEntityType().getName()).isEmpty()) {
			this.getView().showErrorNotification(ResManager.loadKDString("该参数表单没有集团管控字段，无需同步。", "AppParamConsolePlugin_1", BOS_PARAMETER));
			return false;
		}
		if (ParameterHelper.getSubordinateOrgIds(model.getOrgId(), model.getViewType()).isEmpty()) {
			this.getView().showErrorNotification(ResManager.loadKDString("当前组织没有下级组织，无需同步。", "AppParamConsolePlugin_2", BOS_PARAMETER));
			return false;
		}
		return true;
	}

	public void saveAppParam(IDataModel model) {
		ParameterWriter.save((ParameterModel) model);
	}

	/**
	 * Writes the group-controlled values into the stored parameters of every subordinate org,
	 * keeping their other values.
	 */
	public void syncParam(IParameterModel model, DynamicObject entity) {
		Map<String, Object> values = ParameterWriter.toMap(entity);
		values.keySet().retainAll(SystemParamServiceHelper.getGroupControlFields(entity.getDataEntityType().getName()));
		for (Long orgId : ParameterHelper.getSubordinateOrgIds(model.getOrgId(), model.getViewType())) {
			ParameterWriter.save((ParameterModel) model, orgId, values, true);
		}
	}
}
