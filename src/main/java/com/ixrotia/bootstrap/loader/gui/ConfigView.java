/*
 * Edits the launcher's alias, URL and proxy settings in a modal dialog and hands them to the
 * listener. Setters fill the fields and also keep each value as an initial copy, while getters
 * read the current field text. OK saves the edited values, and cancel saves the initial copies
 * only when relaunch is set. An optional proxy button opens a second dialog that tests a
 * connection to the entered URL through the entered proxy, and it and the config-file row appear
 * only when SystemUtils.getShowConfig() returns true.
 */
package com.ixrotia.bootstrap.loader.gui;

import com.ixrotia.bootstrap.loader.LauncherListener;
import com.ixrotia.bootstrap.loader.dependencies.ConfigFile;
import com.ixrotia.bootstrap.loader.gui.components.PanelBackground;
import com.ixrotia.bootstrap.loader.gui.components.PanelBackgroundButton;
import com.ixrotia.bootstrap.loader.gui.fields.ELabel;
import com.ixrotia.bootstrap.loader.gui.fields.EText;
import com.ixrotia.bootstrap.loader.gui.fields.ETextArea;
import com.ixrotia.bootstrap.loader.i18n.LoaderResourcesHelper;
import com.ixrotia.bootstrap.loader.manager.helper.LogManagerHelper;
import com.ixrotia.bootstrap.loader.manager.http.AuthenticatorExtension;
import com.ixrotia.bootstrap.loader.manager.http.HttpConnectionHelper;
import com.ixrotia.bootstrap.loader.utils.StreamUtils;
import com.ixrotia.bootstrap.loader.utils.StringUtils;
import com.ixrotia.bootstrap.loader.utils.SystemUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPasswordField;

import net.miginfocom.swing.MigLayout;

public class ConfigView extends JDialog implements ActionListener {
	private EText alias;
	private EText url;
	private EText host;
	private EText port;
	/**
	 * Created only when SystemUtils.getShowConfig() is true at construction; otherwise it stays
	 * null.
	 */
	private EText fileConfig;
	private EText proxyUser;
	private JPasswordField proxyPass;

	private LauncherListener launcherListener;
	/**
	 * Read only on cancel, where it decides whether the initial copies are saved back through the
	 * listener.
	 */
	private boolean relaunch = false;

	/**
	 * Copies of the values passed to the setters, kept so cancel can restore them; each stays null
	 * if its setter is never called.
	 */
	private String aliasInitial;
	private String urlInitial;
	private String hostInitial;
	private String portInitial;
	private String proxyUserInitial;
	private String proxyPassInitial;

	public ConfigView(final JFrame frame, final LauncherListener launcherListener) {
		super(frame);
		this.launcherListener = launcherListener;

		Dimension windowSize = new Dimension(430, 320);
		setTitle(LoaderResourcesHelper.msg.getMessage("configview.title"));
		setModal(true);
		// The window close button does nothing, so the dialog is left only through its buttons.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setMinimumSize(windowSize);
		setPreferredSize(windowSize);
		setMaximumSize(windowSize);

		PanelBackground p = new PanelBackground();
		// "wrap 2" gives two columns, labels right-aligned in the first and fields stretched in
		// the second; "span 2" rows such as the proxy heading take the full width.
		p.setLayout(new MigLayout("wrap 2", "[center][grow]", "[]"));
		p.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		p.add(new ELabel(LoaderResourcesHelper.msg.getMessage("configview.text.alias")), "right");
		p.add(alias = new EText(), "span,growx");
		p.add(new ELabel(LoaderResourcesHelper.msg.getMessage("configview.text.url")), "right");
		p.add(url = new EText(), "span,growx");
		p.add(new ELabel(LoaderResourcesHelper.msg.getMessage("configview.text.proxy")), "span 2");
		p.add(new ELabel(LoaderResourcesHelper.msg.getMessage("configview.text.proxy.host")), "right");
		p.add(host = new EText(), "span,growx");
		p.add(new ELabel(LoaderResourcesHelper.msg.getMessage("configview.text.proxy.port")), "right");
		p.add(port = new EText(), "span,growx");
		p.add(new ELabel(LoaderResourcesHelper.msg.getMessage("configview.text.proxy.user")), "right");
		p.add(proxyUser = new EText(), "span,growx");
		p.add(new ELabel(LoaderResourcesHelper.msg.getMessage("configview.text.proxy.pass")), "right");
		p.add(proxyPass = new JPasswordField(), "span,growx");
		// A separate call to the same check below decides whether the proxy test button is added.
		if (SystemUtils.getShowConfig()) {
			p.add(Box.createVerticalStrut(30), "span 2");
			p.add(new ELabel(LoaderResourcesHelper.msg.getMessage("configview.text.config")), "right");
			p.add(fileConfig = new EText(), "span,growx");
			fileConfig.setEditable(false);
			// The field shows the config file's absolute path and cannot be edited.
			fileConfig.setText(ConfigFile.getConfigFileReference().getAbsolutePath());
		}

		PanelBackgroundButton b = new PanelBackgroundButton();
		JButton button = new JButton(LoaderResourcesHelper.msg.getMessage("configview.button.ok"));
		button.setActionCommand("ok");
		button.addActionListener(this);
		b.addButton(button);

		button = new JButton(LoaderResourcesHelper.msg.getMessage("configview.button.cancel"));
		button.setActionCommand("cancel");
		button.addActionListener(this);
		b.addButton(button);

		if (SystemUtils.getShowConfig()){
			button = new JButton(LoaderResourcesHelper.msg.getMessage("configview.button.proxy"));
			button.setActionCommand("proxy");
			button.addActionListener(this);
			b.addButton(button);
		}

		setLayout(new BorderLayout());
		add(p, BorderLayout.CENTER);
		add(b, BorderLayout.SOUTH);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if ("proxy".equals(e.getActionCommand())) {
			// invokeLater runs the test after this event returns; the connection itself is then
			// opened on the event thread, so the UI waits until it answers or fails.
			EventQueue.invokeLater(new Runnable() {

				public void run() {
					JDialog d = new JDialog(ConfigView.this);
					Dimension windowSize = new Dimension(430, 320);
					d.setTitle(LoaderResourcesHelper.msg.getMessage("configview.title.proxy"));
					d.setModal(true);
					d.setMinimumSize(windowSize);
					d.setPreferredSize(windowSize);
					d.setMaximumSize(windowSize);

					ETextArea ta = new ETextArea(ETextArea.ETextAreaType.LOG);
					d.setLayout(new BorderLayout());
					d.add(ta.createScrollBar(), BorderLayout.CENTER);

					// Only the primary URL derived from the entered text is tested, first listing
					// what HttpConnectionHelper.select returns for it, then trying the entered
					// proxy host and port.
					String primaryURL = HttpConnectionHelper.getPrimaryURL(getUrl());
					List<Proxy> selects = HttpConnectionHelper.select(primaryURL);

					ta.appendLineSeparator("Checando a URL: " + primaryURL);
					ta.appendLineSeparator("Configuração padrão...");
					if (selects != null && !selects.isEmpty()) {
						for (Proxy proxy : selects) {
							SocketAddress address = proxy.address();
							if (address != null) {
								ta.appendLineSeparator(proxy.toString() + " - " + address);
							}
							else {
								ta.appendLineSeparator(proxy.toString());
							}
						}
					}
					else {
						ta.appendLineSeparator("Não foi possível acessar a URL pelo proxy padrão.");
					}
					ta.appendLineSeparator("Buscando pelo proxy configurador");
					ta.appendLineSeparator(getProxyHost() + ":" + getProxyPort());
					URLConnection oc = null;
					try {
						boolean isProxyAuth = false;
						// Credentials become the JVM-wide default Authenticator only when both
						// user and password are non-blank, and it is reset to null after the
						// response code is read.
						if (StringUtils.isNotBlank(getProxyUser()) && StringUtils.isNotBlank(getProxyPass())) {
							Authenticator authenticator = new AuthenticatorExtension(getProxyUser(), getProxyPass());
							Authenticator.setDefault(authenticator);
							isProxyAuth = true;
						}
						oc = HttpConnectionHelper.openConnection(new URL(primaryURL), getProxyHost(), getProxyPort());
						// httpConnection may return null, in which case no response code is
						// written.
						HttpURLConnection hc = HttpConnectionHelper.httpConnection(oc);
						if (hc != null) {
							ta.appendLineSeparator("ResponseCode: " + hc.getResponseCode());
						}
						if (isProxyAuth){
							Authenticator.setDefault(null);
						}
					}
					catch (Exception e) {
						ta.appendLineSeparator(e.getLocalizedMessage());
						LogManagerHelper.log.error("Problema no teste de conexão", e);
					}
					finally {
						// oc stays null if building the URL or opening the connection failed, so
						// close runs only on an opened connection.
						if (oc != null){
							StreamUtils.close(oc);
						}
					}

					d.pack();
					d.setVisible(true);
				}
			});
			// The early return keeps the config dialog open and saves nothing for the proxy test.
			return;
		}

		// The dialog is disposed before the listener is called; the getters below still read the
		// text the fields hold.
		dispose();
		if ("ok".equals(e.getActionCommand())) {
			// The current field text is passed in the order alias, url, host, port, user,
			// password.
			launcherListener.saveConfig(getAlias(), getUrl(), getProxyHost(), getProxyPort(), getProxyUser(), getProxyPass());
		}
		else {
			// On cancel, saving happens only when relaunch is set, and then the initial copies
			// replace any edits; with relaunch false, an edited URL is simply dropped.
			if (relaunch) {
				launcherListener.saveConfig(aliasInitial, urlInitial, hostInitial, portInitial, proxyUserInitial, proxyPassInitial);
			}
		}
	}

	/**
	 * Se o usuário cancelar somente relança a aplicação se a flag estiver ativa
	 *
	 * @param relaunch
	 */
	public void setRelaunch(boolean relaunch) {
		this.relaunch = relaunch;
	}

	public void setAlias(String alias) {
		// The assignment inside the call stores the initial copy and shows the value in one step.
		this.alias.setText(aliasInitial = alias);
	}

	public void setUrl(String url) {
		this.url.setText(urlInitial = url);
	}

	public void setProxyHost(String host) {
		this.host.setText(hostInitial = host);
	}

	public void setProxyPort(String port) {
		this.port.setText(portInitial = port);
	}

	public void setProxyUser(String user) {
		this.proxyUser.setText(proxyUserInitial = user);
	}

	public void setProxyPass(String pass) {
		this.proxyPass.setText(proxyPassInitial = pass);
	}

	public String getAlias() {
		return alias.getText();
	}

	public String getUrl() {
		return url.getText();
	}

	public String getProxyHost() {
		return host.getText();
	}

	public String getProxyPort() {
		return port.getText();
	}

	public String getProxyUser() {
		return proxyUser.getText();
	}

	public String getProxyPass() {
		return proxyPass.getText();
	}
}
