/*
 * Label that starts with white text, set by initComponent in either constructor.
 */
package com.ixrotia.bootstrap.loader.gui.fields;

import java.awt.Color;

import javax.swing.JLabel;

public class ELabel extends JLabel {
	
	public ELabel() {
		initComponent();
	}
	
	public ELabel(String label) {
		super(label);
		initComponent();
	}
	
	protected void initComponent() {
		setForeground(Color.WHITE);
	}

}
