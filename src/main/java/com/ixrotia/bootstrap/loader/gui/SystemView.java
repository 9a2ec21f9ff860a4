/*
 * The main launcher window stacks panels as cards and shows one at a time. addLayer adds a panel
 * and shows it at once, and showLayer copies the chosen panel's preferred size onto the frame
 * before switching. The close button does nothing itself and asks the listener to confirm closing.
 */
package com.ixrotia.bootstrap.loader.gui;

import com.ixrotia.bootstrap.loader.LauncherListener;
import com.ixrotia.bootstrap.loader.gui.components.PanelCardLayout;
import com.ixrotia.bootstrap.loader.i18n.IconResources;
import com.ixrotia.bootstrap.loader.i18n.LoaderResourcesHelper;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class SystemView extends JFrame {
	private PanelCardLayout layers;

	private LauncherListener launcherListener;

	public SystemView(LauncherListener launcherListener) {
		this.launcherListener = launcherListener;
		layers = new PanelCardLayout(0,0);

		setTitle(LoaderResourcesHelper.msg.getMessage("systemview.title"));
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		// The window is a fixed 540x300 and not resizable, centred on screen because the relative
		// component is null.
		setSize(540, 300);
		setResizable(false);
		setLocationRelativeTo(null);
		setIconImage(IconResources.getSystemImage());

		Container container = getContentPane();
		container.setLayout(new BorderLayout());
		container.add(layers, BorderLayout.CENTER);

		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent evt) {
				SystemView.this.launcherListener.closeConfirm();
			}
		});
	}

	public void addLayer(JComponent comp) {
		layers.addCard(comp);
		showLayer(comp);
	}

	public void showLayer(JComponent comp) {
		// Only the preferred size is set here; this method does not repack the frame.
		setPreferredSize(comp.getPreferredSize());
		layers.showCard(comp);
	}

	/**
	 * Tamanho máximio do body.
	 *
	 * @return
	 */
	public Dimension getMaxSize() {
		// A new 400x200 instance is returned on each call, so a caller can change it without
		// affecting others.
		return new Dimension(400, 200);
	}

}
