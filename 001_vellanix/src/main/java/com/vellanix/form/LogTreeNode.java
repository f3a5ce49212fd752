/*
 * Tree node whose label is built from a Vector user object and rendered as underlined HTML. The
 * label is red when element 1 is "ERROR" and blue otherwise.
 */
package com.vellanix.form;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class LogTreeNode extends  DefaultMutableTreeNode{


    public LogTreeNode(Object obj)
    {
        super(obj);
    }

    public LogTreeNode()
    {
        super();
    }

    public String toString()
    {
        try
        {
            if (userObject == null)
            {
                return null;
            }

            
             // Needs elements 0 and 1, plus element 2 when not "ERROR"; a shorter vector or a
             // non-Vector object throws, which the catch prints before returning null.
             Vector arrInput = (Vector) this.userObject;
            String strXML = "";
            
           if (arrInput.get(1).toString().equals("ERROR")) 
            strXML = "<html><u color='RED'>" + arrInput.get(0).toString() + "</u></html>";
            else
            strXML = "<html><u color='Blue'>" + arrInput.get(0).toString() + "("+arrInput.get(2).toString()+")" + "</u></html>";

            return strXML;
        }
        catch (Exception exp)
        {
            exp.printStackTrace();
        }

        return null;
    }
}
