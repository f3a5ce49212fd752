/*
 * Tree of server sessions and message logs that uses MonitorTreeRenderer for drawing and registers
 * with the shared ToolTipManager so that renderer's host:port tooltips appear. convertValueToText
 * gives element 0 of a Vector user object as the node text, falling back to JTree's default for
 * anything else. The cellRenderer field holds a DefaultTreeCellRenderer subclass applying the same
 * icon rules with a fixed row height and no colour, font or tooltip changes.
 */
package com.vellanix.form;

import com.vellanix.monitor.MessageLog;
import com.vellanix.swing.DraggableTree;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeCellRenderer;

public class ServerTree extends DraggableTree {

    /**
     * Set to the user object of the node most recently passed to convertValueToText.
     */
    Object userObject = null;

    /**
     * Not the renderer passed to setCellRenderer in the constructor; it keeps the default look and
     * swaps icons by kind.
     */
    TreeCellRenderer cellRenderer = new DefaultTreeCellRenderer() {
        public Dimension getPreferredSize() {
            // Keeps the computed width but fixes every row at 19 pixels.
            Dimension d = super.getPreferredSize();
            return new Dimension(d.width, 19);
        }

        public Component getTreeCellRendererComponent(JTree tree,
                Object value, boolean sel, boolean expanded, boolean leaf,
                int row, boolean hasFocus) {

            // Let the real renderer to do the hard work first
            super.getTreeCellRendererComponent(tree, value, sel, expanded,
                    leaf, row, hasFocus);
            // MessageLog and server session nodes get their own icons

            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            if (node.getUserObject() instanceof Vector) {

                Icon icon = null;
                Vector data = (Vector) node.getUserObject();

                if (data.get(1) instanceof MessageLog) {

                    if (((MessageLog) data.get(1)).getLevel() == 2) {

                        icon = App.iconThreadOff;
                    } else {
                        icon = App.iconThread;
                    }

                } else {

                    if (node.getLevel() == 1) {

                        // The string form of element 2 equal to FALSE, in any case, selects the
                        // server-down icon.
                        if (data.get(2).toString().toUpperCase().equals(
                                "FALSE"))

                            icon = App.iconServerDown;

                        else
                            icon = App.iconServer;
                    }
                }
                setIcon(icon);
            } else {
                setIcon(null);

            }
            return this;
        }
    };

    public ServerTree() {
        super();
        // A JTree shows tooltips only after it is registered with ToolTipManager; the renderer's
        // setToolTipText supplies the text.
        ToolTipManager.sharedInstance().registerComponent(this);
        this.setCellRenderer(new MonitorTreeRenderer());
    }

    /**
     * JTree's keyboard prefix search and DefaultTreeCellRenderer obtain node text through this
     * method.
     */
    public String convertValueToText(Object value, boolean selected,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        if (value instanceof DefaultMutableTreeNode) {
            userObject = ((DefaultMutableTreeNode) value).getUserObject();
            if (userObject instanceof Vector) {

                Vector data = (Vector) userObject;
                int level = 0;
                String value1 = "";

                return data.elementAt(0).toString();
            }
        }
        return super.convertValueToText(value, selected, expanded, leaf, row,
                hasFocus);
    }

}
