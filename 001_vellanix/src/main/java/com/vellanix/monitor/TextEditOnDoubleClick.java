/*
 * Opens a modal dialog on double-click to edit the text of textComponent in a wrapping text area.
 * The area shares the component's Document, so edits change the component directly. When the
 * result is not OK, the text captured before opening is written back. Callers must set title and
 * textComponent before any click arrives.
 */
package com.vellanix.monitor;

import com.vellanix.dictionary.ComponentTranslator;
import com.vellanix.swing.JXDialog;
import com.vellanix.swing.UiStyles;
import com.vellanix.swing.WindowManager;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.text.JTextComponent;

class TextEditOnDoubleClick extends MouseAdapter {
	public String title;
	public JTextComponent textComponent;

	private int dialogResult = JOptionPane.CANCEL_OPTION;
	private JXDialog dialog;

	@Override
	public void mouseClicked(MouseEvent event) {
		// Fires on the second click and on any further click in the same sequence.
		if (event.getClickCount() > 1) {
			dialog = new JXDialog(textComponent, true/* modal */);
			// Resets the result so an OK from an earlier dialog cannot carry over.
			dialogResult = JOptionPane.CANCEL_OPTION;
			dialog.setTitle(title);
			// Captured before the document is shared, because edits in the dialog apply to the
			// component immediately.
			String oldText = textComponent.getText();
			JTextArea textArea = new JTextArea();
			// Sharing the Document makes the area and the component one model, so setText below
			// rewrites the same text.
			textArea.setDocument(textComponent.getDocument());
			textArea.setText(textComponent.getText());
			JButton okButton = new JButton();
			JButton cancelButton = new JButton();
			JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 4, 4));
			buttonPanel.add(okButton);
			buttonPanel.add(cancelButton);
			Container container = dialog.getContentPane();
			container.setLayout(new GridBagLayout());
			container.add(new JScrollPane(textArea), new GridBagConstraints(0, 0,
					1, 1, 1, 1, GridBagConstraints.CENTER,
					GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
			container.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
					GridBagConstraints.CENTER, GridBagConstraints.NONE,
					new Insets(2, 2, 2, 2), 0, 0));
			textArea.setAutoscrolls(true);
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			dialog.setSize(440, 330);
			// Closing with the window button leaves dialogResult at CANCEL_OPTION, so it restores
			// the old text as Cancel does.
			dialog.setDefaultCloseOperation(dialog.DISPOSE_ON_CLOSE);
			UiStyles.applyFonts(dialog);
			ComponentTranslator.localizeButton(okButton, "OK");
			ComponentTranslator.localizeButton(cancelButton, "Cancel");
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					dialogResult = JOptionPane.OK_OPTION;
					dialog.dispose();
				}
			});
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					dialogResult = JOptionPane.CANCEL_OPTION;
					dialog.dispose();
				}
			});
			// The check below reads dialogResult after this call returns, so it sees the user's
			// choice only if the modal dialog has closed by then.
			WindowManager.centerWindow(dialog);
			//---if user presses Cancel, restore original value
			if (dialogResult != JOptionPane.OK_OPTION) {
				textComponent.setText(oldText);
			}
		}
	}
}
