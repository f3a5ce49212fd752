/*
 * Text field whose choose button opens a file dialog and puts the chosen file's absolute path into
 * the text.
 */
package com.vellanix.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;

public class JXFile extends JXSelectableText implements ActionListener{
	public static int MODE_OPEN = 0;
	public static int MODE_SAVE = 1;
	private int selectionMode;
	public JXFile(){
		getChooseButton().addActionListener(this);
	}
	public void actionPerformed(ActionEvent e){
		JFileChooser fileChooser = new JFileChooser();
		int result = 0;
		// Any mode other than MODE_OPEN shows a save dialog.
		if(getSelectionMode() == MODE_OPEN){
			result = fileChooser.showOpenDialog(this);
		}else{
			result = fileChooser.showSaveDialog(this);
		}
		// Cancelling or closing the dialog leaves the current text unchanged.
		if(result == JFileChooser.APPROVE_OPTION){
			setText(fileChooser.getSelectedFile().getAbsolutePath());
		}
	}
	public void setSelectionMode(int selectionMode){
		this.selectionMode = selectionMode;
	}
	public int getSelectionMode(){
		return selectionMode;
	}
}
