/*
 * Asks the user, in a modal dialog owned by the given frame, whether to abort, and tells the
 * listener to exit only on confirmation. The constructor builds a message panel above a row of two
 * buttons, both routed to actionPerformed by action command, and every choice closes the dialog.
 */
package com.ixrotia.bootstrap.loader.gui;

import com.ixrotia.bootstrap.loader.LauncherListener;
import com.ixrotia.bootstrap.loader.gui.components.PanelBackground;
import com.ixrotia.bootstrap.loader.gui.components.PanelBackgroundButton;
import com.ixrotia.bootstrap.loader.gui.fields.ELabel;
import com.ixrotia.bootstrap.loader.i18n.IconResources;
import com.ixrotia.bootstrap.loader.i18n.LoaderResourcesHelper;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class AbortView extends JDialog implements ActionListener {
	/**
	 * Receives the exit call when the user confirms; set once in the constructor.
	 */
	private LauncherListener launcherListener;

	public AbortView(final JFrame frame, final LauncherListener launcherListener) {
		super(frame);
		this.launcherListener = launcherListener;

		// Minimum, preferred and maximum are all set to this 330x220 size, so layout cannot grow
		// or shrink the dialog.
		Dimension windowSize = new Dimension(330, 220);
		setTitle(LoaderResourcesHelper.msg.getMessage("abortview.title"));
		setModal(true);
		setMinimumSize(windowSize);
		setPreferredSize(windowSize);
		setMaximumSize(windowSize);
		setIconImage(IconResources.getSystemImage());

		ELabel message = new ELabel(LoaderResourcesHelper.msg.getMessage("abortview.message"));
		message.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		PanelBackground c = new PanelBackground();
		// "wrap" puts each added component on its own row in one centred growing column, so the
		// strut sits below the message as spacing.
		c.setLayout(new MigLayout("wrap", "[center, grow]", "[]"));
		c.add(message);
		c.add(Box.createVerticalStrut(15));

		JPanel row = new JPanel();
		row.setOpaque(false);
		row.setLayout(new FlowLayout(FlowLayout.RIGHT));

		PanelBackgroundButton b = new PanelBackgroundButton();
		JButton button = new JButton(LoaderResourcesHelper.msg.getMessage("abortview.button.ok"));
		button.setActionCommand("ok");
		button.addActionListener(this);
		b.addButton(button);

		button = new JButton(LoaderResourcesHelper.msg.getMessage("abortview.button.cancel"));
		button.setActionCommand("cancel");
		button.addActionListener(this);
		b.addButton(button);
		// The variable now holds the cancel button, so pressing Enter cancels rather than exits.
		getRootPane().setDefaultButton(button);

		Container ct = getContentPane();
		ct.setLayout(new BorderLayout());
		ct.add(c, BorderLayout.CENTER);
		ct.add(b, BorderLayout.SOUTH);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		// Any other command, including "cancel", only disposes the dialog.
		if (cmd.equals("ok")) {
			launcherListener.exit();
		}
		dispose();
	}

}
