/*
 * Panel on the button background image that centres added buttons in one row below a 5-pixel gap.
 */
package com.ixrotia.bootstrap.loader.gui.components;

import java.awt.FlowLayout;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class PanelBackgroundButton extends PanelBackground {
	private JPanel buttonPanel;
	
	public PanelBackgroundButton() {
		super(PanelBackgroundType.BUTTON);
	}

	@Override
	protected void initComponents() {
		// This override runs from the superclass constructor, before any field initializers of
		// this class. buttonPanel has no initializer, so the value assigned here is kept.
		super.initComponents();
		
		setLayout(new MigLayout("", "[center, grow]", "[]"));
		
		buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		add(Box.createVerticalStrut(5), "span, wrap");
		add(buttonPanel);
	}
	
	public void addButton(JButton button) {
		buttonPanel.add(button);
	}
}
