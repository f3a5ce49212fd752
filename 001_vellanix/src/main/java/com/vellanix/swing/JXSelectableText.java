/*
 * A text field with a "..." button drawn inside its right edge, which callers reach through
 * getChooseButton. The button is moved on each resize, the border is widened so text stays clear
 * of it, and enabling or disabling the field does the same to the button.
 */
package com.vellanix.swing;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class JXSelectableText extends JXText {
        
    private JButton chooseButton = new JButton("...");
    
    public JXSelectableText() {
      init();
    }
    private void init() {
      add(chooseButton);
      addComponentListener(
        new ComponentAdapter() {
          public void componentResized(ComponentEvent evt) {
            // Button x is width−21, with width 18 and height−5: a 200×25 field puts it at (179,2),
            // 18×20, leaving 3 px on the right.
            chooseButton.setBounds(getBounds().width - 21, 2, 18, getBounds().height - 5);
          }
        }
      );
    }
    
    public JButton getChooseButton() {
      return chooseButton;
    }
    
    
    public Border getBorder() {
      Border border = super.getBorder();
      
      // With no base border, null is returned and no inset is added.
      if (border == null)
        return border;
      
      // An 18 px right inset, the button's width, keeps text from running under it.
      return new CompoundBorder(border, new EmptyBorder(0,0,0, 18));
    }
    
    public void setEnabled(boolean value) {
      super.setEnabled(value);
      chooseButton.setEnabled(value);
      
    }
}
