/*
 * Lets users drag selected DefaultMutableTreeNode nodes out of, within and into this JTree. A drag
 * starts from the current selection, held in draggedPaths for the drag's life. drop reads that
 * field to tell its own drag from a foreign one, inserts the transferred nodes under the node
 * beneath the pointer, and narrows draggedPaths to what was inserted; dragDropEnd removes those
 * after a successful move. While dragging, the row under the pointer is highlighted by selecting
 * it, and its earlier selection state is restored when the pointer moves on or leaves.
 */
package com.vellanix.swing;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.InputEvent;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class DraggableTree extends JTree implements DragGestureListener, DropTargetListener, DragSourceListener {
  /**
   * Row currently highlighted as the drop spot, or -1 if there is none.
   */
  private int dropRow = -1;
  /**
   * Whether that row was selected before it was highlighted, so that only a selection added by the
   * highlight is removed afterwards.
   */
  private boolean dropRowSelected = false;

  protected boolean copyEnabled = false;
  protected boolean moveEnabled = false;
  protected boolean dropEnabled = true;
  protected boolean reorderEnabled = true;


  protected DragGestureRecognizer gestureRecognizer;

  /**
   * Non-null only from a drag gesture that starts a drag here until that drag ends.
   */
  protected TreePath[] draggedPaths = null;
  protected TreePath dropPath = null;
  protected DefaultMutableTreeNode dropParent = null;
  /**
   * Set by drop for each drop and passed to insertPaths as its index.
   */
  protected int dropIndex;

  public DraggableTree() {
    // JTree(TreeNode) builds a DefaultTreeModel, which the casts to DefaultTreeModel in this class
    // rely on; setRootNode replaces the null root.
    super((TreeNode)null);
    // The recognizer starts with no source actions, so no drag can begin until setMoveEnabled or
    // setCopyEnabled calls updateDragActions.
    gestureRecognizer = DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_NONE, this);
    // This tree is its own drop target listener.
    new DropTarget(this, this);
  }

  public void setRootNode(DefaultMutableTreeNode root) {
    DefaultTreeModel model = (DefaultTreeModel)getModel();
    model.setRoot(root);
  }

  public DefaultMutableTreeNode getRootNode() {
    DefaultTreeModel model = (DefaultTreeModel)getModel();
    return (DefaultMutableTreeNode)model.getRoot();
  }

  public void updateDragActions() {
    // While the tree is disabled, the recognizer keeps its previous actions.
    if (isEnabled()) {
      if (isMoveEnabled() && isCopyEnabled()) {
        gestureRecognizer.setSourceActions(DnDConstants.ACTION_COPY_OR_MOVE);
      } else if (isMoveEnabled()) {
        gestureRecognizer.setSourceActions(DnDConstants.ACTION_MOVE);
      } else if (isCopyEnabled()) {
        gestureRecognizer.setSourceActions(DnDConstants.ACTION_COPY);
      } else {
        gestureRecognizer.setSourceActions(DnDConstants.ACTION_NONE);
      }
    }
  }

  public void setMoveEnabled(boolean value) {
    moveEnabled = value;
    updateDragActions();
  }

  public boolean isMoveEnabled() {
    return moveEnabled;
  }

  public void setCopyEnabled(boolean value) {
    copyEnabled = value;
    updateDragActions();
  }

  public boolean isCopyEnabled() {
    return copyEnabled;
  }

  public void setDropEnabled(boolean value) {
    dropEnabled = value;
  }

  public boolean isDropEnabled() {
    return dropEnabled;
  }

  /**
   * Unlike setCopyEnabled, this leaves the recognizer's actions unchanged until updateDragActions
   * runs.
   */
  public void setCopyFlag(boolean value) {
    copyEnabled = value;
  }

  public boolean isReorderEnabled() {
    return reorderEnabled;
  } 
  
  /**
   * Called by drop once the drop point is known; returning false rejects the drop, and this
   * version accepts every drop.
   */
  protected boolean canDrop(TreePath[] p) {
    return true;  
  }    
  
  /**
   * Inserts the dropped nodes from index onward and selects them under dropPath. The returned
   * vector holds the matching entries of draggedPaths, or of paths when draggedPaths is null.
   */
  protected Vector insertPaths(TreePath[] paths, int index) {
    Vector insertedPaths = new Vector();
    
    clearSelection();
    for (int i = 0; i < paths.length; i++) {
      // For a drag started here, root paths are skipped, as are drops onto a dragged node or its
      // descendants, and draggedPaths is indexed in step with paths. The index grows with each
      // insertion so nodes keep their order: index 2 with the second of three skipped puts the
      // others at 2 and 3.
      if (draggedPaths==null || draggedPaths[i].getParentPath()!=null ) {
        if (draggedPaths==null || !draggedPaths[i].isDescendant(dropPath)) {
          DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[i].getLastPathComponent();
          DefaultTreeModel model = (DefaultTreeModel) getModel();
          model.insertNodeInto(node, dropParent, index + insertedPaths.size());
          // dropPath is null when the root became the parent because no node was under the
          // pointer; the nodes are then inserted but not selected.
          if (dropPath != null) {
            addSelectionPath(dropPath.pathByAddingChild(node));
          }
          insertedPaths.addElement(draggedPaths!=null ? draggedPaths[i] : paths[i]);
        }
      }
    }
    
    return insertedPaths;              
  }
  
  protected void completeDrop(Vector insertedPaths, DropTargetDropEvent e) {
    // Narrows a local drag's paths to those actually inserted, so dragDropEnd removes only those.
    if (draggedPaths!=null) {
      draggedPaths = new TreePath[insertedPaths.size()];      
      for (int i=0; i<draggedPaths.length; i++) {
        draggedPaths[i] = (TreePath)insertedPaths.elementAt(i);
      }
    }
    
    e.getDropTargetContext().dropComplete(true);    
  }

  // DragGestureListener

  public void dragGestureRecognized(DragGestureEvent e) {

    // Nothing is dragged from a disabled tree or an empty selection, and a drag with the right
    // button held is ignored.
    if (!isEnabled()) return;

    draggedPaths = getSelectionPaths();
    if (draggedPaths == null || draggedPaths.length <= 0)
      return;

    InputEvent ie = e.getTriggerEvent();
    if ((ie.getModifiersEx()&InputEvent.BUTTON3_DOWN_MASK)==InputEvent.BUTTON3_DOWN_MASK) {
      draggedPaths = null;
      return;
    }

    // drop accepts only a TreePath[] read back under NodeTransferable.treeNodeFlavor.
    NodeTransferable transferable = new NodeTransferable(draggedPaths);

    // We choose operation based on user action
    int dragAction = e.getDragAction();

    // The drag starts only when the user's action is enabled here; otherwise draggedPaths is
    // cleared so that any drop is treated as foreign.
    if (dragAction == DnDConstants.ACTION_MOVE && isMoveEnabled()) {
      e.getDragSource().startDrag(e, DragSource.DefaultMoveDrop, transferable, this);
    } else if (dragAction == DnDConstants.ACTION_COPY && isCopyEnabled()) {
      e.getDragSource().startDrag(e, DragSource.DefaultCopyDrop, transferable, this);
    } else {
      draggedPaths = null;
    }
  }

  // DragSourceListener

  public void dragDropEnd (DragSourceDropEvent e) {
    // After a successful move, the node at the end of each remaining dragged path is removed from
    // its parent; draggedPaths is cleared in every case.
    if (e.getDropSuccess() && e.getDropAction()==DnDConstants.ACTION_MOVE && draggedPaths!=null) {
      for (int i=0; i<draggedPaths.length; i++) {
        DefaultMutableTreeNode toDelete = (DefaultMutableTreeNode) draggedPaths[i].getLastPathComponent();

        DefaultTreeModel model = (DefaultTreeModel) getModel();
        model.removeNodeFromParent(toDelete);
      }
    }
    draggedPaths = null;
  }

  public void dragEnter(DragSourceDragEvent e) {}

  public void dragOver (DragSourceDragEvent e) {}

  public void dropActionChanged (DragSourceDragEvent e) {
    // Keeps the cursor in step when the user switches between move and copy.
    if (e.getUserAction()==DnDConstants.ACTION_MOVE)
      e.getDragSourceContext().setCursor(DragSource.DefaultMoveDrop);
    else if (e.getUserAction()==DnDConstants.ACTION_COPY)
      e.getDragSourceContext().setCursor(DragSource.DefaultCopyDrop);
  }

  public void dragExit(DragSourceEvent e) { }

  // DropTargetListener

  public void drop(DropTargetDropEvent e) {

    if (!isEnabled()) {
      e.rejectDrop();
      return;
    }
    
    // Drops from outside need isDropEnabled(); drops of this tree's own drag need
    // isReorderEnabled().
    if ((draggedPaths==null && !isDropEnabled()) || (draggedPaths!=null && !isReorderEnabled())) {
      e.rejectDrop();
      return;
    }

    // Clears the hover highlight before inserting, restoring the row's earlier selection state.
    if (dropRow>=0) {
      if (!dropRowSelected)
        removeSelectionRow(dropRow);  
      dropRow = -1;
    }

    try {
      Transferable tr = e.getTransferable();
      
      if (!tr.isDataFlavorSupported(NodeTransferable.treeNodeFlavor)) {
        e.rejectDrop();
        return;
      }      
    
      Object obj = tr.getTransferData(NodeTransferable.treeNodeFlavor);
      if (obj == null || !(obj instanceof TreePath[])) {
        e.rejectDrop();
        return;
      }
      TreePath[] paths = (TreePath[])obj;      

      Point loc = e.getLocation();
      // The node under the pointer becomes the parent and the nodes are appended after its
      // children; with no node under the pointer, the root is used.
      dropPath = getPathForLocation(loc.x, loc.y);      
      if (dropPath==null)
        dropParent = getRootNode();
      else
        dropParent = (DefaultMutableTreeNode) dropPath.getLastPathComponent();
      dropIndex = dropParent.getChildCount();
      // A node that disallows children cannot be a parent, so the nodes go into its parent just
      // before it; a leaf at index 3 under P gives parent P and index 3.
      if (!dropParent.getAllowsChildren()) {
        dropIndex = dropParent.getParent().getIndex(dropParent);

        dropParent = (DefaultMutableTreeNode)dropParent.getParent();
        dropPath = dropPath.getParentPath();
      }
      
      if (!canDrop(paths)) {
        e.rejectDrop();
        return;          
      }

      // The drop is accepted with the action the event reports; any exception while reading or
      // inserting is printed and the drop rejected.
      e.acceptDrop(e.getDropAction());

      Vector insertedPaths = insertPaths(paths, dropIndex);
      completeDrop(insertedPaths, e);   

    } catch (Exception ex) {
      ex.printStackTrace();
      e.rejectDrop();
    }
  }

  public void dragEnter(DropTargetDragEvent e) {}

  /**
   * When the pointer leaves the tree, the highlighted row's selection state is restored.
   */
  public void dragExit(DropTargetEvent e) {
    if (dropRow>=0) {
      if (!dropRowSelected)
        removeSelectionRow(dropRow);
      dropRow = -1;
    }
  }

  /**
   * Highlights the row under the pointer by selecting it, recording in dropRowSelected whether it
   * was already selected.
   */
  public void dragOver(DropTargetDragEvent e) {
    Point loc = e.getLocation();
    dropPath = getPathForLocation(loc.x, loc.y);

    if (dropPath==null) {
      if (dropRow>=0) {
        if (!dropRowSelected)
          removeSelectionRow(dropRow);
        dropRow = -1;
      }
      return;
    }

    int row = getRowForPath(dropPath);
    if (dropRow==row)
      return;     // Same row again, skip

    if (dropRow>=0 && !dropRowSelected)
      removeSelectionRow(dropRow);    // Remove old hilight

    dropRow = row;       // Store new row no
    dropRowSelected = isRowSelected(dropRow);

    // An already selected row is deselected and then reselected, so it is still selected after
    // drop or dragExit skip removing it.
    if (dropRowSelected)
      removeSelectionRow(dropRow);    // Remove old selection

    addSelectionRow(dropRow);       // Add new hilight

  }

  public void dropActionChanged(DropTargetDragEvent e) {}
  
  public void expandAll() {
    // getRowCount is reread on each pass, so rows uncovered by expanding are visited too and the
    // whole tree ends up expanded.
    for (int i = 0; i < this.getRowCount(); i++) {
      this.expandPath(this.getPathForRow(i));
    }
  }  
  
 /**
  * Builds nodes recursively from nested Vectors: each Vector becomes a node's user object, and its
  * element at nodeIndexOfChildren must be a Vector of child Vectors of the same shape. An empty
  * one makes a leaf that still allows children.
  */
 public DefaultMutableTreeNode buildTree(Vector nodeData, int nodeIndexOfChildren) {
    DefaultMutableTreeNode parent = new DefaultMutableTreeNode(nodeData);
    parent.setAllowsChildren(true);  
    
    Vector children = (Vector)nodeData.elementAt(nodeIndexOfChildren);
    for (int i=0; i<children.size(); i++) {
      Vector vec = (Vector)children.elementAt(i);
      DefaultMutableTreeNode child = buildTree(vec, nodeIndexOfChildren);
      parent.add(child);      
    }
    
    return parent;
  }  
  

}
