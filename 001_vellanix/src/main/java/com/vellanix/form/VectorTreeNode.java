/*
 * Tree node whose text is the first element of its Vector user object at every depth; a null user
 * object gives null text.
 */
package com.vellanix.form;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class VectorTreeNode extends DefaultMutableTreeNode {
    public VectorTreeNode() {
        super();
    }

    public VectorTreeNode(Object userObject) {
        super(userObject);
    }

    /**
     * Any failure, such as a non-Vector or empty user object, prints the stack trace and returns
     * null instead of throwing.
     */
    public String toString() {
        String treeNodeDecs = "";
        String treeNodeName = "";
        try {
            if (userObject == null) {
                return null;
            }
            // Both branches read element 0, so depth does not change the result.
            if (getLevel() == 2) {
                // MessageLog node
                treeNodeName = ((Vector) userObject).get(0).toString();
            } else {
                // Server Session node
                treeNodeName = ((Vector) userObject).get(0).toString();
            }
            return treeNodeName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }
}
