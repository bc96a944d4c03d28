package unnamed;

import java.util.Vector;

/**
 * A menu command: its label, its command id and, for a submenu, its child commands.
 */
public final class TreeNode {
    public String name;
    public final int id;
    public final Vector children = new Vector();

    public TreeNode(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public final TreeNode addChild(String name, int id) {
        TreeNode node = new TreeNode(name, id);
        children.addElement(node);
        return node;
    }
}
