package com.vellanix.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * A button that shows a popup menu of its items below itself when clicked.
 */
public class JXPopupButton extends JButton {

	private JPopupMenu popupMenu = new JPopupMenu();

	public JXPopupButton() {
		super();
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (popupMenu.getComponentCount() > 0)
					popupMenu.show(JXPopupButton.this, 0, getHeight());
			}
		});
	}

	/** adds a menu item, or a whole menu, to the popup */
	public void addMenuItem(JMenuItem item) {
		popupMenu.add(item);
	}
}
