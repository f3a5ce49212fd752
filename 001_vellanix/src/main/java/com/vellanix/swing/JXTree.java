/*
 * Extends JTree with helpers for trees whose node user objects are row Vectors: column values sit
 * at fixed indexes, and a caller-chosen childIndex holds a nested Vector of child rows. buildTree
 * turns nested rows into DefaultMutableTreeNodes that reuse the row Vectors, so value edits made
 * through the nodes change the data. organizeTree builds that nesting from flat rows tagged with
 * levels, and the other helpers search, edit or prune either the nodes or the nested Vectors.
 */
package com.vellanix.swing;

import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

@SuppressWarnings("unchecked")
public class JXTree extends JTree {
	/**
	 * Preorder search that returns the first node whose row has values[i] at indexes[i] for every
	 * i; an empty indexes array matches the starting node, and null means no match.
	 */
	static public DefaultMutableTreeNode findNode(DefaultMutableTreeNode node,
			Object[] values, int[] indexes) {
		if (node != null) {
			Vector ob = (Vector) node.getUserObject();
			boolean result = true;
			for (int i = 0; i < indexes.length && result; i++)
				result = (result && ob.elementAt(indexes[i]).equals(values[i]));
			if (result)
				return node;
			else
				for (int i = 0; i < node.getChildCount(); i++) {
					DefaultMutableTreeNode found = findNode((DefaultMutableTreeNode) node.getChildAt(i)
							, values, indexes);
					if (found != null)
						return found;
				}
		}
		return null;
	}

	/**
	 * Adds one node per row of v, in order, and recurses into any Vector found at childIndex; v =
	 * [[A, [[B]]]] with childIndex 1 gives rootNode, then A, then B beneath A.
	 */
	static public void buildTree(DefaultMutableTreeNode rootNode, Vector v,
			int childIndex) {
		Vector vTemp = null;
		for (int i = 0; i < v.size(); i++) {
			vTemp = (Vector) v.elementAt(i);
			DefaultMutableTreeNode nodeTemp = new DefaultMutableTreeNode(vTemp);
			rootNode.insert(nodeTemp, rootNode.getChildCount());
			if (vTemp.size() > childIndex &&
					vTemp.elementAt(childIndex) instanceof Vector ){
				buildTree(nodeTemp,(Vector) vTemp.elementAt(childIndex) , childIndex);
			}
		}
	}

	public void collapseAll() {
		// Goes bottom-up because collapsing a row only removes rows after it, so the rows not yet
		// visited keep their numbers.
		for ( int i = getRowCount(); i > 0; i--) {
			collapsePath(getPathForRow(i-1));
		}
	}

	public void expandAll() {
		int iStart = 0;
		for (int i = iStart,iRowsCont = getRowCount(); i < iRowsCont; i++) {
			expandPath(getPathForRow(i));
			// Expanding adds the new children as rows after i, so the count is reread and the loop
			// expands them as well.
			iRowsCont = getRowCount();
		}
	}
	
	public void setAllValue(Object data , int index){
		setAllNodeValue((DefaultMutableTreeNode)getModel().getRoot(), data, index);
	}
	
	/**
	 * Writes data at index into every descendant's row but not into node's own row, so setAllValue
	 * leaves the root row unchanged.
	 */
	static public void setAllNodeValue(DefaultMutableTreeNode node , Object data , int index){
		for (int i = 0; i < node.getChildCount() ; i++) {
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)node.getChildAt(i);
			if (childNode != null){
				Vector childOb = (Vector)childNode.getUserObject();
				if (childOb != null ) childOb.setElementAt(data , index);
				setAllNodeValue(childNode,data,index);
			}
		}
	}

	static public void setNodeValue(DefaultMutableTreeNode node,
			Object[] values, int[] indexes, Object[] newValues, int[] newIndexes) {
		if (node != null) {
			Vector ob = (Vector) node.getUserObject();
			boolean result = true;
			for (int i = 0; i < indexes.length && result; i++) {
				result = (result && ob != null && values[i].equals(ob.elementAt(indexes[i])));
			}
			for (int i = 0; i < newIndexes.length && result; i++) {
				ob.setElementAt(newValues[i], newIndexes[i]);
			}
			// Matching follows findNode, except that a null row never matches, and recursion
			// continues past a match, so every matching node in the subtree is updated.
			for (int i = 0; i < node.getChildCount(); i++) {
				setNodeValue((DefaultMutableTreeNode) node.getChildAt(i),
						values, indexes, newValues, newIndexes);
			}
		}
	}

	/**
	 * remove the tree path
	 *1- Delete Single Node
	 *2- Delete All Tree Recursive
	 * @param tree
	 * @param treeRootNode
	 * @param removeOnlySelectedNode
	 */
	static public void removeTree(JTree tree,
			DefaultMutableTreeNode treeRootNode, boolean removeOnlySelectedNode) {
		// With removeOnlySelectedNode false, the children move to the end of the parent, only
		// treeRootNode is removed, and a node with no parent is left alone. Otherwise the children
		// are removed recursively first, and nothing happens without a selection. The selection
		// moves to the parent of the path selected on entry, and the removal goes through the
		// model so listeners are notified.
		TreePath path = tree.getSelectionPath();
		if (!removeOnlySelectedNode) {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode) treeRootNode
					.getParent();
			if (parent != null) {
				TreePath parentTreePath = path != null ? path.getParentPath() : null;
				// inserting into the parent detaches the child, so always take the first one
				while (treeRootNode.getChildCount() > 0) {
					parent.insert((DefaultMutableTreeNode) treeRootNode.getChildAt(0),
							parent.getChildCount());
				}
				tree.setSelectionPath(parentTreePath);
				((DefaultTreeModel) tree.getModel())
						.removeNodeFromParent(treeRootNode);
			}
		} else {
			if (path != null) {
				TreePath parentTreePath = path.getParentPath();
				for (int i = 0; i < treeRootNode.getChildCount(); i++) {
					removeTree(tree,
							(DefaultMutableTreeNode) (DefaultMutableTreeNode) treeRootNode.getChildAt(i),
							removeOnlySelectedNode);
				}
				tree.setSelectionPath(parentTreePath);
				((DefaultTreeModel) tree.getModel())
						.removeNodeFromParent(treeRootNode);
			}
		}
	}

	/**
	 * add tree to vector
	 * v : vector
	 * nodeId : element at main index to equality check
	 * mainIndex : index must contains nodeId to equality check
	 * newTree : new tree to insert as child of
	 * childIndex : child of Tree
	 */
	static public boolean addVectorTree(Vector v, String nodeId, int mainIndex,
			Vector newTree, int childIndex) {
		// Depth-first search for the first row whose mainIndex element equals nodeId; newTree is
		// appended to that row's child Vector and true is returned. A row with no element at
		// childIndex gets a new child Vector appended, which lands at childIndex only when the row
		// had exactly childIndex elements.
		Vector vTemp = null;
		for (int i = 0; i < v.size(); i++) {
			vTemp = (Vector) v.elementAt(i);
			if (nodeId.equals(vTemp.elementAt(mainIndex))) {
				Vector child = new Vector();
				if (vTemp.size() > childIndex) {
					child = (Vector) vTemp.elementAt(childIndex);
					child.addElement(newTree);
				} else {
					child.addElement(newTree);
					vTemp.addElement(child);
				}
				return true;
			}
			if (vTemp.size() > childIndex
					&& addVectorTree((Vector) vTemp.elementAt(childIndex),
							nodeId, mainIndex, newTree, childIndex))
				return true;
		}
		return false;
	}
	
	/**
	 * is not node in parent but in any level on th tree
	 * @param node
	 * @param currentDataVector : new data
	 * @param mainIndex
	 * @param childIndex
	 * @return
	 */
	public static boolean isNotNodeInParent(DefaultMutableTreeNode node ,Vector currentDataVector,int mainIndex , int childIndex){
		// Returns false when any non-root node in the subtree lists a child row whose mainIndex
		// element equals currentDataVector's; the root's list is skipped, and a row without a
		// Vector at childIndex stops the descent there with true.
		Vector nodeUserObject = (Vector)node.getUserObject();
		boolean check = true;
		if (nodeUserObject.size() > childIndex  && nodeUserObject.elementAt(childIndex) instanceof Vector){
			if (!node.isRoot()){
				Vector oldData = (Vector)nodeUserObject.elementAt(childIndex);
				for(int i = 0 ; i < oldData.size() && check ; i++){
					if (((Vector)oldData.elementAt(i)).elementAt(mainIndex).equals(currentDataVector.elementAt(mainIndex))){
						check = false;
					}
				}
			}
			for (int i = 0 ; i < node.getChildCount() && check ; i ++){
				check = isNotNodeInParent((DefaultMutableTreeNode)node.getChildAt(i), currentDataVector, mainIndex, childIndex);
			}
		}
		return check;
	}
	/**
	 * remove node from all parents with all its children
	 * @param currentNode
	 * @param currentDataVector
	 * @param includeRoot : true make include Remove the root
	 * @param mainIndex
	 * @param childIndex
	 */
	public static void removeNodeFromAllParent(DefaultMutableTreeNode currentNode ,
			Vector currentDataVector ,boolean includeRoot,int mainIndex , int childIndex){
		// Every visited row must hold a Vector at childIndex, since removeNodeFromParent reads it
		// unguarded.
		if (!currentNode.isRoot() || includeRoot) removeNodeFromParent(currentNode, currentDataVector, mainIndex, childIndex);
		for(int i = 0 ; i < currentNode.getChildCount() ; i++) removeNodeFromAllParent((DefaultMutableTreeNode)currentNode.getChildAt(i), currentDataVector, includeRoot, mainIndex, childIndex);
	}
	
	/**
	 * remove Element node from parent node
	 * @param parentNode
	 * @param currentDataVector
	 * @param mainIndex
	 * @param childIndex
	 * @return
	 */
	public static DefaultMutableTreeNode removeNodeFromParent(DefaultMutableTreeNode parentNode , Vector currentDataVector, int mainIndex , int childIndex){
		// Drops only the first matching child row from the data; tree nodes are not touched.
		Vector nodeUserObject = (Vector)parentNode.getUserObject();
		Vector treeData = (Vector)nodeUserObject.elementAt(childIndex);
		for(int i = 0 ; i < treeData.size();i++)
			if (((Vector)treeData.elementAt(i)).elementAt(mainIndex).equals(currentDataVector.elementAt(mainIndex))){
				treeData.removeElementAt(i);
				break;
			}
		return parentNode;
	}
	
	 /**
	   *  v : vector to organize on it
	   *  level : Tree level (start from 0 on Root)
	   *  levelIndex : index of tree level
	   *  parentId : is user object at index [userObjectIndex]
	   *  userObjectIndex : index of tree id
	   */
	public static Vector organizeTree(Vector v ,int level,int levelIndex,String parentId,int userObjectIndex) throws Exception {
		// Consumes v from the front: a row at level loses its level column and joins the result, a
		// deeper row is discarded, and a shallower one ends the call so the caller can take it.
		// Only a row whose userObjectIndex element, read after that removal, equals parentId gets
		// the next level appended. With both indexes 0 and parentId A, rows (0,A),(1,B),(0,C) give
		// [[A,[[B]]],[C]].
		Vector newTree = new Vector();
		while ( v.size() > 0 ) {
			Vector rowData = (Vector)v.elementAt(0);
			int rowLevel = Integer.parseInt((String) rowData.elementAt(levelIndex));
			if (rowLevel == level) {
				rowData.removeElementAt(levelIndex);
				Vector r = (Vector) v.remove(0);
				newTree.addElement(r);
				if (((String) rowData.elementAt(userObjectIndex)).equals(parentId)) {
					rowData.add(organizeTree(v ,level + 1 ,levelIndex ,parentId ,userObjectIndex));
				}
			} else {
				if (rowLevel > level) {
					v.remove(0);
				} else {
					break;
				}
			}
		}
		return newTree;
	}
	
	public void setRoot(DefaultMutableTreeNode root){
		((DefaultTreeModel)getModel()).setRoot(root);
	}
	
	public DefaultMutableTreeNode getRoot(){
		return (DefaultMutableTreeNode)((DefaultTreeModel)getModel()).getRoot();
	}
}
