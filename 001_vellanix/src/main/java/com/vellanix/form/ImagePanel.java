package com.vellanix.form;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * A panel that draws an image at the given offset.
 */
class ImagePanel extends JPanel {

	private Image image;
	private int x;
	private int y;

	ImagePanel(Image image, int x, int y) {
		// ImageIcon waits until the image is loaded, so its size is known here.
		this.image = new ImageIcon(image).getImage();
		this.x = x;
		this.y = y;
		Dimension d = new Dimension(Math.max(0, this.image.getWidth(this)) + x, Math.max(0, this.image.getHeight(this)) + y);
		setPreferredSize(d);
		setSize(d);
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		g.drawImage(image, x, y, this);
	}
}
