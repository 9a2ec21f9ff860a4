/*
 * Shows download progress on a panel: an appended event log on top, a description label and a
 * kilobyte counter below it, and a percentage bar at the bottom. The bar and description start
 * hidden and appear on the first setValue with a positive percent. Reaching the maximum of 100
 * appends a completion line, and init clears the log and resets the bar for a new run.
 */
package com.ixrotia.bootstrap.loader.gui;

import com.ixrotia.bootstrap.loader.LauncherListener;
import com.ixrotia.bootstrap.loader.gui.components.PanelBackground;
import com.ixrotia.bootstrap.loader.gui.fields.ELabel;
import com.ixrotia.bootstrap.loader.gui.fields.ETextArea;
import com.ixrotia.bootstrap.loader.i18n.LoaderResourcesHelper;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import net.miginfocom.swing.MigLayout;

public class ProgressView extends PanelBackground {

	private JLabel eventDesc;
	private JLabel eventSize;
	private ETextArea event;
	private JProgressBar bar;

	public ProgressView(final LauncherListener launcherListener) {
		setLayout(new MigLayout("", "[grow][right]", "[]"));
		add(event = new ETextArea(), "span,grow,wrap");
		add(Box.createVerticalStrut(30), "span,grow");
		add(eventDesc = new ELabel());
		add(eventSize = new ELabel(), "wrap");
		add(bar = new JProgressBar(), "span,grow,wrap");

		// The log's preferred size comes from the listener.
		event.setPreferredSize(launcherListener.getMaxBodySize());
		bar.setBorder(BorderFactory.createLineBorder(Color.WHITE));
		bar.setStringPainted(true);
		bar.setMaximum(100);
		bar.setVisible(false);
		eventDesc.setVisible(false);
	}

	public void setEvent(String evt) {
		event.appendLineSeparator(evt);
	}

	public void setEventDesc(String evtDesc) {
		eventDesc.setText(evtDesc);
	}

	/**
	 * Escrita dos valores em bytes. É escrito em Kb
	 *
	 * @param downloaded
	 * @param totalSize
	 */
	public void setValueSize(long downloaded, long totalSize) {
		// Both zero clears the counter and the description; any other pair is shown in whole
		// kilobytes, e.g. 1536000 of 3072000 bytes becomes 1500 of 3000, because integer division
		// drops any remainder.
		if (downloaded == 0 && totalSize == 0){
			eventSize.setText("");
			eventDesc.setText("");
		}
		else{
			downloaded = downloaded / 1024;
			totalSize = totalSize / 1024;
			eventSize.setText(LoaderResourcesHelper.msg.getMessage("http.download.downloaded", downloaded, totalSize));
		}
	}

	public void setValue(int percent) {
		if (!bar.isVisible() && percent > 0) {
			bar.setVisible(true);
			eventDesc.setVisible(true);
		}

		// The check tests equality only, so 100 sent twice appends the completion line twice, and
		// a value above 100 appends nothing.
		if (percent == bar.getMaximum()){
			setEvent(LoaderResourcesHelper.msg.getMessage("http.download.complete"));
		}

		bar.setValue(percent);
	}

	public void init() {
		event.setText("");
		// setValue(0) does not hide a bar that is already shown, because visibility is only ever
		// switched on.
		setValue(0);
	}
}
