/*
 * Keeps a most-recent-first history of text entries for one named model, grouped under a
 * ModelHistory and reached through getInstance with a "group|model" key. Groups live in a static
 * table, and models are cached in each group's entries map. addEntry moves an entry to the front,
 * caps the history at 50 and saves the group. previous and next move a cursor through the entries,
 * giving "" at either end, and copy the cursor to the popup list while it is showing. showPopup
 * records the text component's current text and then shows the items vector, which the model and
 * the JList share, in a popup below the component (or above it near the screen bottom), where
 * hovering selects a row and releasing the mouse copies it back.
 */
package com.vellanix.swing;

import com.vellanix.util.StringUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.MenuSelectionManager;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

public class AutoCompleteModel extends AbstractListModel
{
	/**
	 * Holds the text component that showPopup targets; computePopupBounds also uses it as the
	 * component whose screen position is measured.
	 */
	private ListReleaseHandler releaseHandler = new ListReleaseHandler();
	/**
	 * Created on the first getInstance call and maps group name to ModelHistory; it is static, so
	 * every caller using the same group name shares one history.
	 */
	private static Hashtable groups;
	private static int maxSize = 50;
	private String name;

	/**
	 * Index 0 is the newest entry; the list's VectorListModel reads this same vector.
	 */
	public Vector items;

	/**
	 * Cursor for previous and next: -1 and getSize() are the out-of-range positions at which those
	 * methods return "".
	 */
	public int index;

	public ModelHistory group;

	/**
	 * Null until the first showPopup with entries; a new popup replaces it each time one is shown.
	 */
	public JPopupMenu popup;
	public JList list;
	
	
	public AutoCompleteModel(String name, ModelHistory group)
	{
		this.name = name;
		this.group = group;
    	
    	items = new Vector(AutoCompleteModel.maxSize);
    	
    	list = new JList( new VectorListModel( items ) ) {
        	
	        public void processMouseEvent (MouseEvent e) {
	        	
	        	if ( e.isControlDown() ) { // Strip the control modifier so a control-click acts as a plain click
	        		
	        		// XOR only clears the control bit because this branch runs only when control
	        		// is down, so JList sees an ordinary click and replaces the selection.
	        		e = new MouseEvent( (Component) e.getSource(), e.getID(), e.getWhen(), e.getModifiers() ^ InputEvent.CTRL_MASK, e.getX(), e.getY(), e.getClickCount(), e.isPopupTrigger());
	        	}
	        	
	    		super.processMouseEvent( e );
	    	}

            // Always scroll the selected item into view
            public void setSelectedIndex( int index )
            {
            	super.setSelectedIndex( index );
            	
            	ensureIndexIsVisible( index );
            	
            }
        };
        
        // Takes the combo box selection colours from the look and feel when it defines them; a
        // null result keeps the JList defaults.
        Color selForeground = UIManager.getColor ( "ComboBox.selectionForeground" );
        
    	if ( selForeground != null ) list.setSelectionForeground ( selForeground );
    	
    	Color selBackground = UIManager.getColor ( "ComboBox.selectionBackground" );
        
    	if ( selBackground != null ) list.setSelectionBackground ( selBackground );
        
    	list.setBorder ( null );
    	list.setSelectionMode ( ListSelectionModel.SINGLE_SELECTION );
    	
    	// Hovering moves the selection, and a mouse release copies the selected value into the
    	// text component set by showPopup.
    	list.addMouseMotionListener ( new ListMotionHandler() );
    	list.addMouseListener       ( releaseHandler );
    	
	}




	/**
	 * Null and empty strings are ignored. Otherwise the group is flagged changed, any equal entry
	 * is removed, the entry goes to index 0, the oldest entries are trimmed to maxSize and the
	 * group is saved; e.g. [a, b, c] plus "c" gives [c, a, b].
	 */
	public void addEntry (String entry)
	{
		if ( entry == null || entry.length() == 0 ) return;
		
		this.group.changed = true;
		
		int x = this.items.indexOf( entry );
		
		if ( x != -1 )
		{
			this.items.removeElementAt( x );
		}
		
		this.items.insertElementAt( entry, 0 );
		
		// A loop rather than one removal, so a vector already over the cap is cut all the way back
		// to maxSize.
		while ( getSize() > maxSize )
		{
			this.items.removeElementAt( items.size() - 1 );
		}
		
		this.group.save();
		
	}




	/**
	 * Uses equals through Vector.indexOf, the same test addEntry uses to find duplicates.
	 */
	public boolean contains ( String entry )
	{
		return this.items.indexOf( entry ) >= 0;
		
	}




	/**
	 * Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0..size-1.
	 */
	public String getItem(int i)
	{
		return ( String ) this.items.elementAt( i );
		
	}




	public Object getElementAt ( int i )
	{
		return this.getItem( i );
		
	}




	/**
	 * Flags the group changed and empties the vector shared with the popup list; no save call is
	 * made here.
	 */
	public void clear ()
	{
		this.group.changed = true;
		
		this.items.removeAllElements();
		
	}

	
	
	
	
	public int getSize ()
	{
		return this.items.size();
		
	}




	public String getName () { return this.name; }
	
	
	
	
	
	
	/**
	 * Splits at the first '|': "find|name" gives group "find" and model "name", and "a|b|c" gives
	 * group "a" and model "b|c". A key with no '|' or an empty side returns null. Otherwise the
	 * group and the model are created on first use and the cached instance is returned afterwards.
	 */
	public static AutoCompleteModel getInstance (String key)
	{
		int x = key.indexOf( "|" );
		
		if ( x < 0 ) return null;
		
		String groupName = key.substring( 0, x );
		String modelName = key.substring( x + 1, key.length() );
		
		if ( groupName.length() == 0 || modelName.length() == 0 ) return null;
		
		if ( groups == null ) groups = new Hashtable();
		
		ModelHistory hist = ( ModelHistory ) groups.get( groupName );
		
		if ( hist == null )
		{
			hist = new ModelHistory( groupName );
			groups.put( groupName, hist );
		}
		
		AutoCompleteModel model = ( AutoCompleteModel ) hist.entries.get( modelName );
		
		if ( model == null )
		{
			model = new AutoCompleteModel( modelName, hist );
			hist.entries.put( modelName, model );
		}
		
		return model;
		
	}
	
	
	




	/**
	 * First clamps the cursor down to getSize(), then steps back. Falling below 0 parks it at
	 * getSize() and returns "", so with 3 entries the cursor goes 0, then "", then item 2. The
	 * finally block runs after the cursor is updated and mirrors it onto a visible list.
	 */
	public String previous ()
	{
		try {
			
			if ( this.index > this.getSize() ) this.index = this.getSize();
			
			index--;
			
			if ( this.index < 0 )
			{
				this.index = getSize();
				
				return "";
			}
			
			return this.getItem( index );
		}
		finally
		{
			if ( list != null && list.isVisible() ) list.setSelectedIndex( index );
		}
		
	}
	
	
	




	/**
	 * First clamps the cursor up to -1, then steps forward. Passing the last entry parks it at -1
	 * and returns "", so with 2 entries the cursor goes 1, then "", then item 0. The finally block
	 * mirrors the new cursor onto a visible list.
	 */
	public String next ()
	{
		try {
			
			if ( this.index < -1 ) this.index = -1;
			
			index++;
			
			if ( index > this.getSize() - 1 )
			{
				index = -1;
				return "";
			}
			
			return this.getItem( index );
		}
		finally
		{
			if ( list != null && list.isVisible() ) list.setSelectedIndex( index );
		}
		
	}
	
	

	
	
	
	
	
	/**
	 * Acts as a toggle: a visible popup is hidden and nothing else happens. Otherwise the
	 * component's text is recorded first through addEntry, so it becomes the top row, and a popup
	 * is shown only when the history is not empty.
	 */
	public void showPopup ( JTextComponent component )
	{
		if ( popup != null && popup.isVisible() )
		{
			popup.setVisible( false );
			
			return;
		}
		
		// Closes any open menu path before the new popup is shown.
		MenuSelectionManager.defaultManager().clearSelectedPath();
		
		releaseHandler.setComponent( component );
		
		this.addEntry ( component.getText() );
		
		if( items.size() > 0 )
		{
			JScrollPane scroller = new JScrollPane
			(
					list,
					ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER
			);
			
			scroller.setBorder( null );
			
			popup = new JPopupMenu();
			popup.setLayout( new BoxLayout( popup, BoxLayout.Y_AXIS ) );
			popup.setBorderPainted( true );
			popup.setBorder( BorderFactory.createLineBorder( Color.black ) );
			popup.setOpaque( false );
			popup.add( scroller );
			popup.setFocusable( false );
			popup.setDoubleBuffered( true );
			
			UiStyles.applyFonts( popup );
			
			Point pt = layoutPopup( component, popup, scroller );
		
			popup.show ( component, pt.x, pt.y );

			// Puts a new wrapper over the same vector on the list before selecting row 0, the
			// newest entry.
			list.setModel( new VectorListModel( items ) );		
			list.setSelectedIndex( 0 );
			list.requestFocus();
		}
				
		// Runs after list.requestFocus, so the last focus request goes back to the text component.
		component.requestFocusInWindow();
		
	}
	
	
	
	
	
	
	
	
	
	/**
	 * Adds up the renderer's preferred heights for the first min(rows, size) rows, counting a
	 * height of 0 or less as 20. With no rows it returns 100; e.g. three 16px rows give 48.
	 */
	protected int preferredHeight ( int rows )
	{
		rows = Math.min ( rows, list.getModel().getSize() );

		int height = 0;
		
		Component comp;
		
		ListCellRenderer renderer = list.getCellRenderer();
		Object value = null;
		
		for ( int i = 0; i < rows; i++ )
		{
			value = list.getModel().getElementAt( i );
			
			comp = renderer.getListCellRendererComponent( list, value, i, false, false );
			
			int compSize = comp.getPreferredSize().height;
			
			if ( compSize <= 0 ) compSize = 20;
			
			height += compSize;
		}

		return ( height == 0 ) ? 100 : height;
		
	}






	


	/**
	 * Converting (0,0) from the screen gives the screen origin in the invoker's coordinates, so
	 * the usable screen area, with insets removed, is shifted into those coordinates. A popup that
	 * would pass the bottom of that area, but is shorter than it, is moved above the component
	 * with y = -height. For example, with a component at screen y 700, a usable height of 740, py
	 * 20 and ph 160, the bottom edge is 40; 180 > 40, so y becomes -160.
	 */
	protected Rectangle computePopupBounds ( int px, int py, int pw, int ph )
	{
		Toolkit toolkit         = Toolkit.getDefaultToolkit();
		Component invoker = ( releaseHandler.component != null ) ? releaseHandler.component : list;
		GraphicsConfiguration gc = invoker.getGraphicsConfiguration();
		
		Point p = new Point();
		
		SwingUtilities.convertPointFromScreen ( p, invoker );
		Rectangle screenBounds;
		
		if ( gc != null )
		{
			Insets screenInsets = toolkit.getScreenInsets ( gc );
			
			screenBounds = gc.getBounds();
			screenBounds.width -= screenInsets.left + screenInsets.right;
			screenBounds.height -= screenInsets.top + screenInsets.bottom;
			screenBounds.x += p.x + screenInsets.left;
			screenBounds.y += p.y + screenInsets.top;
		}
		else
		{
			// Without a graphics configuration, the full screen size is used with no insets.
			screenBounds = new Rectangle( p, toolkit.getScreenSize() );
		}
		
		Rectangle rect = new Rectangle ( px, py, pw, ph );
		
		if ( py + ph > screenBounds.y + screenBounds.height && ph < screenBounds.height )
		{
			rect.y = -rect.height;
		}
		
		return rect;
		
	}








	/**
	 * The width is the component's width minus the popup's left and right insets, and the height
	 * fits up to 8 rows. The scroller is fixed at that size, and the returned point, relative to
	 * the component, is just below it or flipped above it.
	 */
	private Point layoutPopup (JTextComponent comp, JPopupMenu popup, JScrollPane scroller)
	{	
		Dimension popupSize = comp.getSize();
		
		Insets insets = popup.getInsets();
		
		popupSize.setSize ( popupSize.width - ( insets.right + insets.left ), preferredHeight( 8 ) );

		Rectangle popupBounds = computePopupBounds ( 0, comp.getBounds().height, popupSize.width, popupSize.height );
		
		Dimension scrollerSize = popupBounds.getSize();
		
		Point popupLocation = popupBounds.getLocation();

		scroller.setMaximumSize( scrollerSize );
		scroller.setPreferredSize( scrollerSize );
		scroller.setMinimumSize( scrollerSize );
		
		list.revalidate();
		
		return popupLocation;
	}

	
	
	
	
	

	
	/**
	 * Selects the row under the pointer, but only while the pointer is inside the list's visible
	 * area.
	 */
	class ListMotionHandler extends MouseMotionAdapter
	{
		public void mouseMoved(MouseEvent me)
		{
			Point p = me.getPoint();
			Rectangle cellBounds = new Rectangle();
			
			list.computeVisibleRect( cellBounds );
			
			if ( cellBounds.contains ( p ) )
			{
				JList list		 = AutoCompleteModel.this.list;
				if ( list == null ) return;
				
				int index   	 = list.locationToIndex( p );

				// When locationToIndex gives -1, a point above the list maps to row 0 and any
				// other point maps to the last row.
				if ( index == -1 )
				{
					if ( p.y < 0 )
					{
						index = 0;
					}
					else
					{
						index = list.getModel().getSize() - 1;
					}
				}
				
				// Only changes the selection when it differs, so moving within one row fires no
				// new selection change.
				if ( list.getSelectedIndex() != index )
				{
					list.setSelectedIndex( index );
					list.ensureIndexIsVisible( index );
				}
			}
			
		}
		
	}
	
	
	
	
	
	
	
	
	/**
	 * Does nothing until showPopup has set a component.
	 */
	class ListReleaseHandler extends MouseAdapter
	{
		private JTextComponent component;
		
		
		
		
		public void setComponent ( JTextComponent component )
		{
			this.component = component;
			
		}

		
		
		
		
		public void mouseReleased ( MouseEvent me )
		{
			if ( component != null )
			{
				// Writes the selected value as a string, with "" as the fallback, and then clears
				// the menu path, which closes the popup.
				component.setText       ( StringUtil.asString( list.getSelectedValue(), "" ) );				
				MenuSelectionManager.defaultManager().clearSelectedPath();
				component.requestFocusInWindow();
			}
		}
		
	}
	
}
