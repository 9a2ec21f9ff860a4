/*
 * Read-only, word-wrapped text area in 11-point Lucida Console. The CONTEXT type is transparent
 * with white text, while LOG keeps the default colours. createScrollBar wraps it in a borderless
 * scroll pane whose opacity follows the area's.
 */
package com.ixrotia.bootstrap.loader.gui.fields;

import com.ixrotia.bootstrap.loader.utils.SystemUtils;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ETextArea extends JTextArea {

	public ETextArea() {
		this(ETextAreaType.CONTEXT);
	}

	public ETextArea(ETextAreaType type) {
		initComponents(type);
	}

	public void appendLineSeparator(String str) {
		append(str);
		append(SystemUtils.getLineSeparator());
	}

	protected void initComponents(ETextAreaType type) {
		setLineWrap(true);
		setWrapStyleWord(true);
		setEditable(false);
		setBorder(BorderFactory.createEmptyBorder());

		if (ETextAreaType.CONTEXT == type) {
			setOpaque(false);
			setForeground(Color.WHITE);
		}

		Font letter = new Font("Lucida Console", Font.PLAIN, 11);
		setFont(letter);
	}

	public JScrollPane createScrollBar() {
		// Opacity is read at call time, so for CONTEXT the viewport and pane stay transparent and
		// the parent's background shows through.
		boolean isOpaque = isOpaque();
		JScrollPane sc = new JScrollPane(this);
		sc.getViewport().setOpaque(isOpaque);
		sc.setOpaque(isOpaque);
		sc.setBorder(BorderFactory.createEmptyBorder());

		return sc;
	}

	public enum ETextAreaType {
		CONTEXT, LOG;
	}
}
