/*
 * Preset text field with blue text, kept blue when disabled, a plain 12-point default font, and
 * focus moving on Enter.
 */
package com.vellanix.form;

import com.vellanix.swing.JXText;

import java.awt.Color;
import java.awt.Font;

public class BlueTextField extends JXText
{
    public BlueTextField ()
    {
    super();
    setForeground(Color.BLUE);
    setDisabledTextColor(Color.BLUE);
    setFont(new Font("", Font.PLAIN, 12));
    setNextFocusOnEnter(true);
  }
}
