// Stands in for the host platform.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.control.events.TreeNodeClickListener;
import kd.bos.form.control.events.TreeNodeEvent;

public class TreeView extends Control {
    private final List<TreeNode> nodes = new ArrayList<>();
    private String focus;

    public TreeView(String key) { super(key); }
    public void addTreeNodeClickListener(TreeNodeClickListener l) { addListener(l); }
    public void addNodes(List<TreeNode> list) { nodes.addAll(list); }
    public void deleteAllNodes() { nodes.clear(); }
    /**
     * Only records the node's id for state(), whereas the platform's TreeView moves the focus in
     * the page's tree.
     */
    public void focusNode(TreeNode node) { focus = node.getId(); }

    public void treeNodeClick(String parentId, String nodeId) {
        focus = nodeId;
        for (Object l : new ArrayList<>(listeners)) {
            ((TreeNodeClickListener) l).treeNodeClick(new TreeNodeEvent(this, nodeId));
        }
    }

    /** The node of that id among the nodes and their children, or null. */
    public TreeNode getNode(String id) { return find(nodes, id); }

    private static TreeNode find(List<TreeNode> list, String id) {
        for (TreeNode n : list) {
            TreeNode found = n.getId().equals(id) ? n : find(n.getChildren(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public String state() { return "nodes " + text(nodes) + (focus == null ? "" : ", focus " + focus); }

    private static String text(List<TreeNode> list) {
        List<String> out = new ArrayList<>();
        list.forEach(n -> out.add(n.getText() + "#" + n.getId() + (n.getChildren().isEmpty() ? "" : text(n.getChildren()))));
        return out.toString();
    }
}
