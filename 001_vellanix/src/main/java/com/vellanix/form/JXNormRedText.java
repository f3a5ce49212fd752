package com.vellanix.form;

import com.vellanix.swing.JXText;

import java.awt.Color;
import java.awt.Font;

/**
 * JX TextField with red text
 *
 * Color : RED
 */
public class JXNormRedText extends JXText {
	public JXNormRedText() {
		super();
		setForeground(Color.RED);
		// Keeps the text red while disabled too.
		setDisabledTextColor(Color.RED);
		setFont(new Font("", Font.PLAIN, 12));
		setNextFocusOnEnter(true);
	}
}
