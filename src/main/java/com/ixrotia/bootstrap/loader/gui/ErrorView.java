/*
 * Shows an error message in a scrolling text area on a panel with two buttons, a panel rather than
 * a window. The configure button asks the listener to open the configuration with false as the
 * argument, and the other button asks it to confirm closing.
 */
package com.ixrotia.bootstrap.loader.gui;

import com.ixrotia.bootstrap.loader.LauncherListener;
import com.ixrotia.bootstrap.loader.gui.components.PanelBackground;
import com.ixrotia.bootstrap.loader.gui.components.PanelBackgroundButton;
import com.ixrotia.bootstrap.loader.gui.fields.ETextArea;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class ErrorView extends PanelBackground implements ActionListener {
	private ETextArea message;
	private LauncherListener launcherListener;

	public ErrorView(final LauncherListener launcherListener) {
		this.launcherListener = launcherListener;

		message = new ETextArea();
		// The text area's preferred size is taken from the listener rather than fixed here.
		message.setPreferredSize(launcherListener.getMaxBodySize());

		PanelBackgroundButton b = new PanelBackgroundButton();
		JButton button = new JButton("Fechar");
		button.setActionCommand("fechar");
		button.addActionListener(this);
		b.addButton(button);

		button = new JButton("Configurar");
		button.setActionCommand("conf");
		button.addActionListener(this);
		b.addButton(button);

		setLayout(new BorderLayout(5, 5));
		add(message.createScrollBar(), BorderLayout.CENTER);
		add(b, BorderLayout.SOUTH);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if ("conf".equals(e.getActionCommand())) {
			// Any command other than "conf" is treated as a close request.
			launcherListener.openConfig(false);
		}
		else {
			launcherListener.closeConfirm();
		}
	}

	public void setMessage(String msg) {
		message.setText(msg);
	}
}
