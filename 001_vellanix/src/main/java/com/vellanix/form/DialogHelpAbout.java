/*
 * Shows the modal, fixed-size about dialog. It builds its form, wires the exit button, sets a bold
 * 18-point font on the label lbl1 and adds the application version to the title.
 */
package com.vellanix.form;

import com.vellanix.swing.JXDialog;
import com.vellanix.util.AppSettings;
import com.vellanix.util.FileUtil;

import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;

public class DialogHelpAbout extends JXDialog{

	ImagePanel imagePanel;
	public DialogHelpAbout(Component parent) {
		super(parent,true);

		this.setResizable(false);
		initControls();
		Font s =new Font("",Font.BOLD,18);
		((JLabel)formData.getLayout("lbl1")).setFont(s);

		// imagePanel is assigned only in createImage, so that method must have run before this
		// line or it throws NullPointerException.
		System.out.println(imagePanel.getSize().getWidth() + "|" + imagePanel.getSize().getWidth());
		this.setTitle(this.getTitle() + " (" + AppSettings.appVersion + ")");
	}

	public ImagePanel createImage(){
		String path = "resource/com/vellanix/Image/fptAbout.jpg";
	    // The resource image is scaled to 422 by 341 and placed at 75,10 in a new panel, which is
	    // also kept in imagePanel.
	    Image img = Toolkit.getDefaultToolkit().getImage(FileUtil.getResource(path)).getScaledInstance(422,341,100);
	    imagePanel = new ImagePanel(img,75,10);
	    return imagePanel;
	}

	private void initControls()
	{
		try
		{
			buildForm();
			com.vellanix.swing.UiStyles.applyFonts(this);
			((JButton)formData.getControl("btnExit")).addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					exit();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
