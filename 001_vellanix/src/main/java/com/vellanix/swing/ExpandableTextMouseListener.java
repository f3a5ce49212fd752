/*
 * Opens a larger editing dialog when an editable, enabled text component is double-clicked. The
 * dialog's editor shares the source component's Document, so typing in it changes the source
 * directly. On any exit other than OK, the source's previous text is put back. The listener keeps
 * the dialog and its result in fields so that the button handlers can set them.
 */
package com.vellanix.swing;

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
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

import com.vellanix.dictionary.ComponentTranslator;

public class ExpandableTextMouseListener extends MouseAdapter {

    public ExpandableTextMouseListener(JTextComponent textComponent) {
        this.textComponent = textComponent;
    }

    public void mouseClicked(MouseEvent e) {
        // Only multi-clicks act, and only on components the user could edit anyway; a single
        // click, or a read-only or disabled component, is ignored.
        if (e.getClickCount() > 1 && textComponent.isEditable() && textComponent.isEnabled()) {
            // Reset before each opening so that closing the window with its frame button, which
            // sets no result, counts as cancel.
            dialogResult = JOptionPane.CANCEL_OPTION;
            dialog = new JXDialog(textComponent, true);
            dialog.setTitle(ComponentTranslator.getString("ExpandableTextTitle"));
            String oldText = textComponent.getText();
            JScrollPane scrollPane = null;
            JTextComponent dialogTextComponent;
            // Text areas get a wrapping text area in the dialog; every other text component gets a
            // single-line field.
            if (textComponent instanceof JTextArea) {
                dialogTextComponent = new JTextArea();
                ((JTextArea) dialogTextComponent).setLineWrap(true);
                ((JTextArea) dialogTextComponent).setWrapStyleWord(true);
            } else {
                dialogTextComponent = new JTextField();
            }
            dialogTextComponent.setText(textComponent.getText());
            dialogTextComponent.setEditable(textComponent.isEditable());
            // After this the two components edit the same Document, which is why cancel must
            // restore oldText rather than simply discard the dialog's text.
            dialogTextComponent.setDocument(textComponent.getDocument());
            dialogTextComponent.select(textComponent.getSelectionStart(), textComponent.getSelectionEnd());

            JButton okButton = new JButton();
            JButton cancelButton = new JButton();
            JPanel buttonPanel = new JPanel(new GridLayout(1, 2, 4, 4));
            buttonPanel.add(okButton);
            buttonPanel.add(cancelButton);
            Container c = dialog.getContentPane();
            c.setLayout(new GridBagLayout());
            c.add(new JScrollPane(dialogTextComponent), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
            c.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(2, 2, 2, 2), 0, 0));
            dialogTextComponent.setAutoscrolls(true);
            // Called only after the button has been added to the dialog's content pane; before
            // that the button has no root pane and getRootPane returns null.
            okButton.getRootPane().setDefaultButton(okButton);
            dialog.setSize(520, 390);
            dialog.setDefaultCloseOperation(dialog.DISPOSE_ON_CLOSE);
            UiStyles.applyFonts(dialog);

            ComponentTranslator.localizeButton(okButton, "OK");
            ComponentTranslator.localizeButton(cancelButton, "Cancel");

            okButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent actionEvent) {
                    dialogResult = JOptionPane.OK_OPTION;
                    dialog.dispose();
                }
            });
            cancelButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent actionEvent) {
                    dialogResult = JOptionPane.CANCEL_OPTION;
                    dialog.dispose();
                }
            });
            WindowManager.centerWindow(dialog);
            // centerWindow makes the dialog visible, and dialogResult is checked once that call
            // returns, so anything other than OK reverts the shared text.
            if (dialogResult != JOptionPane.OK_OPTION) {
                textComponent.setText(oldText);
            }
        }
    }
    private JTextComponent textComponent;
    private int dialogResult = JOptionPane.CANCEL_OPTION;
    private JXDialog dialog;
}
;
