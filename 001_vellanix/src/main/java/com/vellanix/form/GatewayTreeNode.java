/*
 * Swing tree node that keeps any user object but labels itself with one fixed string, or null
 * while no user object is set.
 */
package com.vellanix.form;

import javax.swing.tree.DefaultMutableTreeNode;

public class GatewayTreeNode extends  DefaultMutableTreeNode{


    public GatewayTreeNode(Object obj)
    {
        super(obj);
    }

    public String toString()
    {
        try
        {
            if (userObject == null)
            {
                return null;
            }
            return "GetwayTree he he";
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }

        return null;
    }
}
