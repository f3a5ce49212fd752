/*
 * Runs a non-modal find dialog over a text pane or text area. It searches the component's text for
 * the typed string, downward or upward from the current selection, with or without case, and
 * selects the match. For a text pane, each search also highlights every occurrence through
 * TextHighlighter, and closing the window clears those highlights. The radio buttons and the check
 * box set the direction and case flags through actionPerformed, and findText reads them on each
 * search. Empty text or no match is reported in a message dialog.
 */
package com.vellanix.form;

import com.vellanix.dictionary.Dictionary;
import com.vellanix.swing.JXDialog;
import com.vellanix.util.AppSettings;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.border.TitledBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public class DialogFindLog extends JXDialog implements ActionListener {
	private TextHighlighter textPaneFinder = null;

	private Dictionary dictionary = getDictionary();

	private JLabel findLabel = new JLabel(dictionary.get("FindWhat"));

	private JTextField findField = new JTextField(24);

	private JButton findNextButton = new JButton(
			dictionary.get("FindNext"));

	private JButton cancelButton = new JButton(dictionary.get("Cancel"));

	private JRadioButton upButton = new JRadioButton(dictionary.get(
			"Up"));

	private JRadioButton downButton = new JRadioButton(dictionary.get(
			"Down"));

	private JCheckBox matchCaseBox = new JCheckBox(dictionary.get(
			"MatchCase"));

	private ButtonGroup directionGroup = new ButtonGroup();

	private JPanel directionPanel = new JPanel();

	JTextComponent txtContent;

	boolean finddown = true; // Default search DOWN

	/**
	 * True after an upward search matched.
	 */
	boolean nUp = false;

	boolean teller = false; // whether the search is case-sensitive

	public DialogFindLog(Component parent, JTextComponent c) {
		super(parent, false);

		this.setTitle(dictionary.get("title"));

		txtContent = c;

		// keep the system highlight colors for the selected text
		txtContent.setSelectedTextColor(SystemColor.textHighlightText);
		txtContent.setSelectionColor(SystemColor.textHighlight);

		// With a null layout, each control is placed by the absolute bounds set below, inside a
		// fixed 480 by 160 window.
		this.setLayout(null);
		this.applyMnemonics();

		findLabel.setBounds(new Rectangle(10, 10, 80, 25));
		findField.setBounds(new Rectangle(90, 10, 250, 25));
		matchCaseBox.setBounds(new Rectangle(10, 90, 140, 25));
		findNextButton.setBounds(new Rectangle(345, 10, 120, 25));
		cancelButton.setBounds(new Rectangle(345, 40, 120, 25));

		directionPanel.setBounds(new Rectangle(190, 45, 150, 70));
		directionGroup.add(upButton);
		directionGroup.add(downButton);
		directionPanel.setBorder(new TitledBorder(dictionary
				.get("Direction")));
		directionPanel.setLayout(new GridLayout(2, 1));
		directionPanel.add(upButton, BorderLayout.NORTH);
		directionPanel.add(downButton, BorderLayout.SOUTH);

		this.add(findLabel);
		this.add(findField);
		this.add(findNextButton);
		this.add(matchCaseBox);
		this.add(directionPanel);
		this.add(cancelButton);

		// Only a text pane gets a highlighter, and findText uses it only in that same case.
		if (c instanceof JTextPane) {
			textPaneFinder = new TextHighlighter(c);
		}

		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				clearHighlights();
			}
		});

		// Enter searches even while the button is still disabled, because keyPressed calls
		// findText directly.
		findField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent ke) {
				// findNextButton-enabled only if the text field is not empty
				if (!findField.getText().equals("")) {
					findNextButton.setEnabled(true);
				} else
					findNextButton.setEnabled(false);
			}

			@Override
			public void keyPressed(KeyEvent ke) {
				if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
					findText();
				}
			}
		});

		findNextButton.addActionListener(this);
		findNextButton.setSelected(true);
		// The button starts disabled; the key listener enables it once the field holds text.
		findNextButton.setEnabled(false);
		cancelButton.addActionListener(this);
		upButton.addActionListener(this);
		downButton.addActionListener(this);
		// Down is preselected, matching finddown's initial true.
		downButton.setSelected(true);
		matchCaseBox.addActionListener(this);

		this.setResizable(false);
		this.setBounds(500, 300, 480, 160);
		com.vellanix.swing.UiStyles.applyFonts(this);
	}

	/**
	 * Each mnemonic is the first character of its dictionary entry.
	 */
	private void applyMnemonics() {
		findNextButton.setMnemonic(dictionary.get("FindNext.Mnemonic").charAt(0));
		cancelButton.setMnemonic(dictionary.get("Cancel.Mnemonic").charAt(0));
		matchCaseBox.setMnemonic(dictionary.get("MatchCase.Mnemonic").charAt(0));
		upButton.setMnemonic(dictionary.get("Up.Mnemonic").charAt(0));
		downButton.setMnemonic(dictionary.get("Down.Mnemonic").charAt(0));
	}

	private void clearHighlights() {
		if (txtContent instanceof JTextPane) {
			txtContent.getHighlighter().removeAllHighlights();
		}
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == findNextButton) {
			findText();
		}
		if (ae.getSource() == cancelButton) {
			this.dispose();
		}
		if (ae.getSource() == upButton) {
			finddown = false;
		}
		if (ae.getSource() == downButton) {
			finddown = true;
		}
		if (ae.getSource() == matchCaseBox) {
			// teller flips on each check box action; it starts false like the unchecked box, so
			// the two stay in step.
			if (teller) {
				teller = false;
			} else {
				teller = true;
			}
		}
	}

	/**
	 * Scans one position at a time. A downward search starts at the selection end, so repeated
	 * searches step past the current match: in "abcabc" with "bc" and nothing selected it selects
	 * 1..3, then 4..6. An upward search compares the characters ending at the selection start:
	 * from 4..6 it checks 2..4, then 1..3, and selects 1..3.
	 */
	private void findText() {
		String findString = findField.getText();
		String text = "";
		Document doc = null;
		try {
			// Text panes are read from their document and text areas through getText; any other
			// component leaves the text empty and gets the empty-text message.
			if (txtContent instanceof JTextPane) {
				textPaneFinder.highlightAll(findString);
				doc = txtContent.getDocument();
				text = doc.getText(0, doc.getLength());
			} else if (txtContent instanceof JTextArea) {
				text = txtContent.getText();
			}

			if (text.equals("")) {
				JOptionPane.showMessageDialog(this, dictionary
						.get("TextEmpty"), AppSettings.appTitle,
						JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			int lenFind = findString.length();
			int lenText = text.length();
			int offset;
			offset = txtContent.getSelectionEnd();

			if (finddown) {
				nUp = false;
				// lenText - lenFind is the last start at which the whole search string still fits.
				while (offset <= lenText - lenFind) {
					if (teller) {
						if (text.substring(offset, offset + lenFind).equals(
								findString)) {
							txtContent.setSelectionStart(offset);
							txtContent.setSelectionEnd(offset + lenFind);
							return;
						}
					} else {
						if (text.substring(offset, offset + lenFind)
								.toLowerCase().equals(
										findString.toLowerCase())) {
							txtContent.setSelectionStart(offset);
							txtContent.setSelectionEnd(offset + lenFind);
							return;
						}
					}
					offset++;
				}
			} else {
				offset = txtContent.getSelectionStart();
				// offset >= lenFind keeps offset - lenFind from going below zero.
				while (offset >= lenFind) {
					if (teller) {
						if (text.substring(offset - lenFind, offset).equals(
								findString)) {
							txtContent.setSelectionStart(offset - lenFind);
							txtContent.setSelectionEnd(offset);
							nUp = true;
							return;
						}
					} else {
						if (text.substring(offset - lenFind, offset)
								.toLowerCase().equals(
										findString.toLowerCase())) {
							txtContent.setSelectionStart(offset - lenFind);
							txtContent.setSelectionEnd(offset);
							nUp = true;
							return;
						}
					}
					offset--;
				}
			}

		} catch (BadLocationException ble) {

		}
		// Reached when both loops end without a match or after a BadLocationException; the
		// dictionary's NotFound text has :text: replaced by the searched string.
		JOptionPane.showMessageDialog(this, dictionary.get("NotFound").replace(":text:", findString), AppSettings.appTitle,
				JOptionPane.INFORMATION_MESSAGE);
	}

	@Override
	public void updateLanguage() {
		try {
			findNextButton.setMnemonic(dictionary.get("FindNext.Mnemonic").charAt(0));
			cancelButton.setMnemonic(dictionary.get("Cancel.Mnemonic").charAt(0));
			matchCaseBox.setMnemonic(dictionary.get("MatchCase.Mnemonic").charAt(0));
			upButton.setMnemonic(dictionary.get("Up.Mnemonic").charAt(0));
			downButton.setMnemonic(dictionary.get("Down.Mnemonic").charAt(0));
			super.updateLanguage();
			com.vellanix.swing.UiStyles.applyFonts(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
