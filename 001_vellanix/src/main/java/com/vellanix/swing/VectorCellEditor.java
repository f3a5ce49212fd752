/*
 * Edits one VectorTable column. For each edit it takes the component the table offers for that
 * cell, or else the column's component, loads the cell value into it by component type, styles it
 * and returns it. getCellEditorValue reads the value back with the same type checks, so the two
 * must stay in step: toggle buttons use the strings "TRUE" and "FALSE", and combo boxes map
 * between a value and a row position through the column's sample row when there is one. Enter
 * stops editing and moves to the next column, Tab stops editing and passes the key to the table,
 * and action events from text fields and buttons stop editing.
 */
package com.vellanix.swing;

import com.vellanix.util.StringUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

public class VectorCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
{
	/**
	 * Supplies the table, the default editor component, the format and the sample row.
	 */
	public VectorTableColumn context;
	/**
	 * Set on each getTableCellEditorComponent call, and null when createEditor declines;
	 * getCellEditorValue reads it.
	 */
	public JComponent editorComponent;

	
	
	protected KeyListener enterTabListener = new KeyAdapter()
	{
		public void keyPressed(KeyEvent e)
		{
			char c = e.getKeyChar();

			// The key character is '\n' for Enter and '\t' for Tab.
			if (c == '\n') onEnter(e);
            
			else if (c == '\t') onTab(e);
        }
    	
    };
    
    
    
    
    
    
	/**
	 * Commits the value before moving on, then consumes the event so the component doesn't also
	 * act on Enter.
	 */
	protected void onEnter(KeyEvent e)
	{
		stopCellEditing();

		context.getTable().editNextColumn();
		
		e.consume();
	}

	
	
	
	
	
	/**
	 * Editing is stopped first, so the table handles Tab as plain navigation and not as a key for
	 * the editor.
	 */
	protected void onTab(KeyEvent e)
	{
		stopCellEditing();
		
		context.getTable().dispatchEvent(e);
		
		e.consume();
	}

	
	
	
	
	

	public VectorCellEditor ( VectorTableColumn context )
	{
		this.context = context;
		
	}
	
	
	
	
	
	

	/**
	 * ValueHolder is checked first, so a holder that is also a text component or a combo box
	 * returns its own value. Any type not listed gives "".
	 */
	public Object getCellEditorValue()
	{
		if ( editorComponent instanceof ValueHolder )
		{
			return ( ( ValueHolder ) editorComponent ).getValue();
		}
		else if ( editorComponent instanceof JTextComponent )
		{
			return ( ( JTextComponent ) editorComponent ).getText();
		}
		else if ( editorComponent instanceof JToggleButton )
		{
			return ((JToggleButton) editorComponent).isSelected() ? "TRUE" : "FALSE";
		}
		else if ( editorComponent instanceof JXDatePlus )
		{
			return ( ( JXDatePlus ) editorComponent ).getText();
		}
		else if ( editorComponent instanceof JComboBox )
		{
			int selectedIndex = ((JComboBox) editorComponent).getSelectedIndex();
			
			// A combo box with no selection gives "".
			if( selectedIndex < 0 ) return "";
			// With no sample row, a JXCombo's non-null selected value is used, and otherwise the
			// selected item's string. With a sample row, the element at the selected position is
			// returned: with sample row [A, B] and position 1 selected, the result is "B".
			if ( context.getSampleRow() == null )
			{
				if ( editorComponent instanceof JXCombo )
				{
					JXCombo combo = ( JXCombo ) editorComponent;
					
					Object selected = combo.getSelectedValue();

					if ( selected != null ) return StringUtil.asString( selected, "" );
				}
				
				return StringUtil.asString( ((JComboBox) editorComponent).getSelectedItem(), "" );
				
			} else return StringUtil.asString( context.getSampleRow().elementAt( selectedIndex ), "" );
		}

		return "";
		
	}
	
	
	
	
	
	
	
	
	/**
	 * When the table allows inserts, editing the last row first appends a new row. A per-cell
	 * component is preferred over the column's, and a disabled component returns null, so no
	 * editing takes place.
	 */
	protected static JComponent createEditor ( VectorTableColumn context, JTable table, Object value, boolean isSelected, int row, int column )
	{
		JComponent component = null;

		if ( ((VectorTable) table).isAllowInsert() && row >= table.getRowCount() - 1 ) ((VectorTable) table).addRow();

		component = ((VectorTable) table).getCellEditorComponent( row, column );
		if ( component == null ) component = context.getEditorComponent();
		
		if ( !component.isEnabled() ) return null;

		if ( component instanceof ValueHolder )
		{
			( ( ValueHolder ) component ).setValue( value );
		}
		else
		{
			// A null value becomes "" and a value that is not a String goes through the column
			// format if there is one; ValueHolders get the raw value instead.
			if ( value == null )
			{
				value = "";
			}
			else if ( context.getFormat() != null && !( value instanceof String ) )
			{
				value = context.getFormat().format( value );
			}
		
			if ( component instanceof JTextComponent )
			{
				 ( ( JTextComponent ) component ).setText(value.toString());
			}
			else if ( component instanceof JToggleButton )
			{
				// Integer text maps 0 to "FALSE" and any other number to "TRUE", while text that
				// is not a number is left for Boolean.valueOf. For example, "1" is selected, while
				// "yes" and "0" are not.
				try {
					
					int b = Integer.parseInt ( value.toString() );
					
					value = ( b == 0 ) ? "FALSE" : "TRUE";
				}
				catch ( Exception e )
				{
				}
				
				( ( JToggleButton ) component ).setSelected( Boolean.valueOf ( value.toString().trim() ) );
			}
			else if ( component instanceof JXDatePlus )
			{
				( ( JXDatePlus ) component ).setText( StringUtil.asString ( value, "" ) );
			}
			else if ( component instanceof JComboBox )
			{
				Vector sampleRow = context.getSampleRow();
				
				if ( sampleRow != null )
				{
					// The value's position in the sample row selects the same combo row. A value
					// that is not found, or a position past the item count, leaves the selection
					// as it was.
					int index = sampleRow.indexOf( value );
					
					if( index >= 0 && index < ((JComboBox) component).getItemCount() ) ((JComboBox) component).setSelectedIndex( index );
				}
				else
				{
					if ( component instanceof JXCombo )
					{
						JXCombo combo = ( JXCombo ) component;
						
						// Falls back to selecting the item itself when the JXCombo can't match the
						// value.
						if ( !combo.setSelectedValue( value ) ) ((JComboBox) component).setSelectedItem( value );
					}
					else
					{
						( ( JComboBox ) component ).setSelectedItem( value );
					}
				}
			}
		}

		if ( component instanceof AbstractButton )
		{
			( ( AbstractButton ) component ).setHorizontalAlignment( AbstractButton.CENTER );
		}

		return component;
		
	}






	/**
	 * Returns null, and so refuses the edit, when createEditor declines. Listeners are removed
	 * before they are added because the same components are reused for later edits.
	 */
	public Component getTableCellEditorComponent ( JTable table, Object value, boolean isSelected, int row, int column )
	{
		editorComponent = createEditor ( context, table, value, isSelected, row, column );
		
		if ( editorComponent == null ) return null;
		
		if ( editorComponent instanceof JTextField )
		{
			( ( JTextField ) editorComponent ).removeActionListener( this );
			( ( JTextField ) editorComponent ).addActionListener   ( this );
		}
		else if ( editorComponent instanceof JPasswordField )
		{
			( ( JPasswordField ) editorComponent ).removeActionListener( this );
			( ( JPasswordField ) editorComponent ).addActionListener   ( this );
		}
		else if ( editorComponent instanceof AbstractButton )
		{
			( ( AbstractButton ) editorComponent ).removeActionListener( this );
			( ( AbstractButton ) editorComponent ).addActionListener   ( this );			
		}
		editorComponent.removeKeyListener( enterTabListener );
		editorComponent.addKeyListener   ( enterTabListener );
		// Typing in a JXDatePlus goes to its inner editor component, so that component needs the
		// Enter and Tab listener as well.
		if ( editorComponent instanceof JXDatePlus )
		{			
			( ( JXDatePlus ) editorComponent ).getEditor().getEditorComponent().removeKeyListener( enterTabListener );
			( ( JXDatePlus ) editorComponent ).getEditor().getEditorComponent().addKeyListener   ( enterTabListener );
		}
		
		editorComponent.setFont      ( table.getFont      () );
		editorComponent.setForeground( table.getForeground() );
		
		// Combo boxes keep their own background.
		if ( !( editorComponent instanceof JComboBox ) )
		{
			editorComponent.setBackground( FormattedCellRenderer.FOCUSED_ROW_COLOR );
		}
		
		if ( editorComponent instanceof JTextComponent )
		{
			editorComponent.setBorder( new EmptyBorder ( 0, 2, 0, 2 ) );
		}
		else
		{
			editorComponent.setBorder( new EmptyBorder ( 0, 0, 0, 0 ) );
			
			// The JXCombo's first child, when it is a button, also loses its border.
			if ( editorComponent instanceof JXCombo )
			{
				Component comp = editorComponent.getComponent( 0 );
				
				if ( comp instanceof AbstractButton )
				{
					( ( AbstractButton ) comp ).setBorder( new EmptyBorder ( 0, 0, 0, 0 ) );
				}
			}
		}
		
		( ( VectorTable ) table ).applyCellRendererComponent( editorComponent, row, column );
		
		return editorComponent;
		
	}
	
	
	
	
	
	
	
	/**
	 * An action from a text field or button ends the edit.
	 */
	public void actionPerformed(ActionEvent e)
	{
		fireEditingStopped();
	}
	
}
