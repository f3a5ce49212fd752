/*
 * Extends a toggle button so its selection can be saved and later restored or compared, its state
 * read and written as the text "true" or "false", and focus optionally moved to the next component
 * when Enter is pressed.
 */
package com.vellanix.swing;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JToggleButton;

/** 
 * A more versatile implementation of the regular JToggleButton control. 
 */

public class JXToggleButton extends JToggleButton implements Backupable, ValueHolder
{
	public JXToggleButton()
    {
        super();
        // Every key press goes to processEnterKey, which acts only when nextFocusOnEnter is set;
        // that flag starts false.
        addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent e) {processEnterKey(e);}
            });
        
    }
    
    /**
	 *
	 * @param nTen button text
	 */
	public JXToggleButton(String nTen)
	{
		super(nTen);
        addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent e) {processEnterKey(e);}
            });

	}

	/* Backupable implementation ----------------------- */
	private boolean backupTaken = false;
	/**
	 * Holds the selection saved by backup; clearBackup leaves it as is, so getBackupData still
	 * returns it after restore.
	 */
	public boolean bCurrentValue = false;

	public void backup()
	{
		this.bCurrentValue = this.isSelected();
		backupTaken = true;
	}

	public boolean getBackupData()
	{
		return this.bCurrentValue;
	}

	public void restore()
	{
		if(!backupTaken) return;
		this.setSelected(this.bCurrentValue);
		clearBackup();
	}

	public boolean isChanged()
	{
		if(!backupTaken)
			return false;

        return bCurrentValue != isSelected();
    }


    public void clearBackup()
    {
        backupTaken = false;
    }
    
    private boolean nextFocusOnEnter = false;

    private void processEnterKey(KeyEvent e)
    {
        if (e.getKeyCode() == KeyEvent.VK_ENTER && this.getNextFocusOnEnter())
        {
            this.transferFocus();                    
        }
    }

    public void setNextFocusOnEnter(boolean b) {nextFocusOnEnter = b;}
    public boolean getNextFocusOnEnter() {return nextFocusOnEnter;}

    /**
     * Boolean.valueOf selects only for "true" in any letter case, so "yes" or "1" deselect.
     */
    public void setValue(Object value)
    {
        if(value == null)
        {
            this.setSelected(false);
        }else
            this.setSelected(Boolean.valueOf(value.toString()));
    }

    public Object getValue()
    {
        // Returns a String rather than a Boolean, the same form setValue parses back.
        return Boolean.valueOf(isSelected()).toString();
    }

    public Object getDisplayValue(Object value)
    {
        return value;
    }
}
