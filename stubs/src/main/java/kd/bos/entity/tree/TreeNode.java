// Stands in for the host platform.
package kd.bos.entity.tree;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {
    private String parentid;
    private String id;
    private String text;
    private Object data;
    private List<TreeNode> children = new ArrayList<>();

    public TreeNode(String parentid, String id, String text, Object data) {
        this.parentid = parentid;
        this.id = id;
        this.text = text;
        this.data = data;
    }
    public String getParentid() { return parentid; }
    public String getId() { return id; }
    public String getText() { return text; }
    public Object getData() { return data; }
    public List<TreeNode> getChildren() { return children; }
}
