// Stands in for the host platform.
package kd.bos.servicehelper.devportal;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.tree.TreeNode;

public class BizAppServiceHelp {
    /** The root, its clouds and their apps, each level in number order. */
    public static TreeNode getSubsysTree(String cloudId, String appId, String type, String level, boolean a, boolean b, boolean c) {
        TreeNode root = new TreeNode("", "root", "root", null);
        for (DynamicObject cloud : DB.query(null, "SELECT id, name FROM bos_devportal_bizcloud ORDER BY number")) {
            TreeNode cloudNode = new TreeNode(root.getId(), cloud.getString(0), cloud.getString(1), null);
            root.getChildren().add(cloudNode);
            for (DynamicObject app : DB.query(null, "SELECT id, name FROM bos_devportal_bizapp WHERE bizcloud = ? ORDER BY number", cloudNode.getId())) {
                cloudNode.getChildren().add(new TreeNode(cloudNode.getId(), app.getString(0), app.getString(1), null));
            }
        }
        return root;
    }
}
