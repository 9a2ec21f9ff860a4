/*
 * Keeps a non-modal log window, so the owner frame stays usable while text is replaced, appended
 * line by line, or cleared. The 750x400 size is fixed by setting minimum, preferred and maximum
 * alike, and the text area fills a single growing column. actionPerformed hides the window without
 * disposing it, so it can be shown again with its text kept.
 */
package com.ixrotia.bootstrap.loader.gui;

import com.ixrotia.bootstrap.loader.gui.components.PanelBackground;
import com.ixrotia.bootstrap.loader.gui.fields.ETextArea;
import com.ixrotia.bootstrap.loader.i18n.IconResources;
import com.ixrotia.bootstrap.loader.i18n.LoaderResourcesHelper;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;

import net.miginfocom.swing.MigLayout;

public class LogView extends JDialog implements ActionListener {
	private ETextArea message;

	public LogView(final JFrame frame) {
		super(frame);

		Dimension windowSize = new Dimension(750, 400);
		setTitle(LoaderResourcesHelper.msg.getMessage("logview.title"));
		setModal(false);
		setMinimumSize(windowSize);
		setPreferredSize(windowSize);
		setMaximumSize(windowSize);
		setIconImage(IconResources.getSystemImage());

		message = new ETextArea(ETextArea.ETextAreaType.LOG);
		// 21 rows set the text area's preferred height inside its scroll pane.
		message.setRows(21);

		PanelBackground c = new PanelBackground();
		c.setLayout(new MigLayout("wrap", "[center, grow]", "[]"));
		c.add(message.createScrollBar(), "span, growy, growx");

		Container ct = getContentPane();
		ct.setLayout(new BorderLayout());
		ct.add(c, BorderLayout.CENTER);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		setVisible(false);
	}

	public void setMessage(String message) {
		this.message.setText(message);
	}

	public void addMessage(String message) {
		this.message.appendLineSeparator(message);
	}

	public void clearMessage() {
		message.setText(null);
	}
}
