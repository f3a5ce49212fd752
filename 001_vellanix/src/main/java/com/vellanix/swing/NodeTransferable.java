/*
 * Wraps one object for Swing data transfer under a single flavor whose representation class is
 * DefaultMutableTreeNode, built in the static block before any instance exists; the object is
 * handed back unchanged only when that flavor is requested.
 */
package com.vellanix.swing;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.tree.DefaultMutableTreeNode;

public class NodeTransferable implements Transferable {

	public static final DataFlavor treeNodeFlavor;

	public static final DataFlavor flavors[] = new DataFlavor[1];

	static {
		treeNodeFlavor = new DataFlavor(DefaultMutableTreeNode.class, "DefaultMutableTreeNode");
		flavors[0] = treeNodeFlavor;
	}

	public NodeTransferable(Object o) {
		data = o;
	}

	@Override
	public boolean isDataFlavorSupported(DataFlavor dataflavor) {
		return dataflavor.equals(treeNodeFlavor);
	}

	public Object getTransferData(DataFlavor dataflavor)
			throws UnsupportedFlavorException, IOException {
		// Equality covers the MIME type and the representation class, and the stored object itself
		// is not checked against that class.
		if (dataflavor.equals(treeNodeFlavor))
			return data;
		else
			throw new UnsupportedFlavorException(dataflavor);
	}

	@Override
	public DataFlavor[] getTransferDataFlavors() {
		return flavors;
	}

	private Object data;

}
