/*
 * Text field drawn with a one-pixel white line border instead of its default border.
 */
package com.ixrotia.bootstrap.loader.gui.fields;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JTextField;

public class EText extends JTextField {
	
	public EText() {
		setBorder(BorderFactory.createLineBorder(Color.WHITE));
	}
	
}
