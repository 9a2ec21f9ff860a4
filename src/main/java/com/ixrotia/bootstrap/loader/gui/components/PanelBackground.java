/*
 * Paints one of two fixed images stretched over the whole panel, underneath any child components.
 * The image comes from the type passed at construction, and the no-argument form uses CONTEXT.
 */
package com.ixrotia.bootstrap.loader.gui.components;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.JPanel;

public class PanelBackground extends JPanel {

	private PanelBackgroundType type;
	
	public PanelBackground() {
		this(PanelBackgroundType.CONTEXT);
	}
	
	public PanelBackground(PanelBackgroundType type) {
		this.type = type;
		initComponents();
	}
	
	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		drawImage(g);
	}
	
	protected void drawImage(Graphics g) {
		Dimension size = getSize();
		// The image is scaled to the current size on every paint, so it always fills the panel.
		// Passing this as observer repaints the panel once the image, which Toolkit loads
		// asynchronously, arrives.
		g.drawImage(type.getImage(), 0, 0, size.width, size.height, this);
	}
	
	protected void initComponents() {
		// The panel is not opaque, so the superclass paint does not fill the background and the
		// image shows behind transparent children.
		setOpaque(false);
		setFont(new Font(Font.SANS_SERIF, Font.BOLD, 12));
		getAccessibleContext().setAccessibleParent(this);
	}
	
	public static enum PanelBackgroundType {
		CONTEXT(PanelBackground.class.getResource("/img/dark_background.png")),
		BUTTON(PanelBackground.class.getResource("/img/dark_button_panel.png"));
		
		Image image;
		
		PanelBackgroundType(URL image) {
			// Each constant loads its image once, when the enum initializes, and every panel of
			// that type shares it.
			this.image = Toolkit.getDefaultToolkit().getImage(image);
		}

		public Image getImage() {
			return image;
		}
	}
}
