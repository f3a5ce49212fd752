/*
 * Draws monitor tree nodes as labels when the node's user object is a Vector: element 0 is the
 * text and element 1 decides the kind. A MessageLog at level 2 gets the thread-off icon and gray
 * plain text, other MessageLogs the thread icon; a depth-1 node holding anything else is a server
 * session, with host:port as tooltip and an up or down icon from element 2. The root always shows
 * the service-list icon. colorFor maps a colour code and a flag to a colour, with white as the
 * alternative for every code.
 */
package com.vellanix.form;

import com.vellanix.monitor.MessageLog;
import com.vellanix.monitor.ServerSession;
import com.vellanix.util.ClientSettings;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.SystemColor;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class MonitorTreeRenderer extends JLabel implements
        TreeCellRenderer {
    private static final Color textColor           = new Color(15, 15, 15);
    private static final Color grayColor           = Color.lightGray;
    public static final Color blackColor  = Color.black;
    /**
     * Built once per renderer; bold is the default and plain is used for message logs and closed
     * sessions.
     */
    private final Font         plainFont           ;
    private final Font         boldFont            ;

    public MonitorTreeRenderer() {
        plainFont = new Font("Tahoma", Font.PLAIN, 12);
        boldFont = plainFont.deriveFont(Font.BOLD);
        
        setOpaque(true);
        setBackground(Color.WHITE);
        setBorder(new EmptyBorder(1, 1, 1, 1));
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded, boolean leaf, int row,
            boolean hasFocus) {
        DefaultMutableTreeNode node  = (DefaultMutableTreeNode) value;
        // Selected rows get the system highlight background and white text, unselected rows a
        // white background and black text, before the node-specific overrides below.
        setBackground(colorFor(2, selected));
        setForeground(colorFor(3, !selected));
        setFont(boldFont);
                             
        if (node.getUserObject() instanceof Vector){
            setToolTipText(null); //no tool tip
            Icon icon = null;
            Vector data = (Vector)node.getUserObject();
            setText(data.elementAt(0).toString());
            
            // MessageLog
            if(data.get(1) instanceof MessageLog){
                    // Passing !selected keeps selected rows white on highlight; only unselected
                    // rows show the gray or near-black text.
                    if(((MessageLog)data.get(1)).getLevel()==2){
                        icon = App.iconThreadOff;
                        setForeground(colorFor(1, !selected));
                        setFont(plainFont);
                    }
                    else {
                        icon = App.iconThread;
                        setForeground(colorFor(0, !selected));
                        setFont(plainFont);                        
                    }
            }
            // server session
            else {
                if(node.getLevel()==1){
                    ClientSettings cs = ((ServerSession)data.elementAt(1)).getProvider();
                    setToolTipText(cs.getServerHost()+":"+cs.getServerPort());
                    // The string form of element 2 equal to FALSE, in any case, marks a
                    // disconnected server; any other value counts as connected.
                    if(data.get(2).toString().toUpperCase().equals("FALSE")) //not connected
                    icon = App.iconServerDown;
                    else icon = App.iconServer;
                    // A session node with no children is drawn plain and gray.
                    if(node.isLeaf()) {setForeground(colorFor(1, !selected)); setFont(plainFont);} //gray color for closed connection
                    }
            }
            setIcon(icon);
            // Applied last, so the root overrides whatever icon and tooltip its kind chose.
            if(node.isRoot()) {setIcon(App.iconServiceList); setToolTipText(null);}
        }
        else {setIcon(null); setToolTipText(null);}
        return this;
    }

    /**
     * Codes other than 0 to 2 fall to black; for example colorFor(1, true) is light gray and
     * colorFor(1, false) is white.
     */
    public static Color colorFor(int component, boolean foreground) {
        switch (component) {
            case 0: return foreground ? textColor : SystemColor.white;
            case 1: return foreground ? grayColor : SystemColor.white;
            case 2: return foreground ? SystemColor.textHighlight : SystemColor.white;
            default: return foreground ? blackColor : SystemColor.white;
        }
    }
}
