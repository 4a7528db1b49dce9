/*
 * The base of the console's system and application panels. A panel is a plug-in that works on the
 * console's own view: ParamConsolePlugin gives it the view and hands it initialize,
 * registerListener, tabSelected, closedCallBack and tree node clicks.
 */
package kd.bos.form.plugin.param;

import kd.bos.context.RequestContext;
import kd.bos.form.control.events.TabSelectEvent;
import kd.bos.form.control.events.TabSelectListener;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.servicehelper.permission.PermissionServiceHelper;

public abstract class AbstractParamConsolePlugin extends AbstractFormPlugin implements TabSelectListener, TreeNodeClickListener {
	protected static final String BOS_PARAMETER = "bos-parameter";

	/**
	 * Asks for the current user and org, the console's app and the given entity; only 1 allows.
	 */
	public boolean checkPermission(String itemId, String entityId) {
		RequestContext ctx = RequestContext.get();
		int result = PermissionServiceHelper.checkPermission(ctx.getCurrUserId(), null, ctx.getOrgId(),
				getView().getFormShowParameter().getAppId(), entityId, itemId);
		return 1 == result;
	}

	@Override
	public void tabSelected(TabSelectEvent tabSelectEvent) {
		this.initialize();
	}

	/**
	 * Opens a form inside the console's content panel and gives its page id.
	 */
	protected String showInContent(FormShowParameter showParameter) {
		showParameter.getOpenStyle().setShowType(ShowType.InContainer);
		showParameter.getOpenStyle().setTargetKey("contentpanel");
		this.getView().showForm(showParameter);
		return showParameter.getPageId();
	}
}
