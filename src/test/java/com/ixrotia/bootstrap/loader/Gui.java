package com.ixrotia.bootstrap.loader;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

/**
 * Procura e aciona componentes das janelas abertas do loader.
 */
public class Gui {

	public static <T> T waitFor(Callable<T> probe) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			T value = probe.call();
			if (value != null && !Boolean.FALSE.equals(value)) {
				return value;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("tempo esgotado");
	}

	public static <T extends Window> T window(Class<T> type) throws Exception {
		return window(type, null);
	}

	/**
	 * A primeira janela visível do tipo, com esse título quando ele é dado.
	 */
	public static <T extends Window> T window(final Class<T> type, final String title) throws Exception {
		return waitFor(new Callable<T>() {
			public T call() {
				for (Window w : Window.getWindows()) {
					if (type.isInstance(w) && w.isShowing() && (title == null || title.equals(((Dialog) w).getTitle()))) {
						return type.cast(w);
					}
				}
				return null;
			}
		});
	}

	public static <T extends Component> List<T> find(Container parent, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(find((Container) c, type));
			}
		}
		return found;
	}

	/**
	 * Aciona o botão pela fila de eventos sem esperar, pois ele pode abrir um diálogo modal.
	 */
	public static void click(Container parent, String text) {
		for (final AbstractButton b : find(parent, AbstractButton.class)) {
			if (text.equals(b.getText())) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						b.doClick();
					}
				});
				return;
			}
		}
		throw new AssertionError("botão não encontrado: " + text);
	}
}
