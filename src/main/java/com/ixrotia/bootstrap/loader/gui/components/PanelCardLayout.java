/*
 * Panel that shows one child at a time through a CardLayout. Cards are kept in insertion order,
 * and each gets a unique string key from a running counter. addCard registers a component once and
 * showCard switches to it. Removing a card falls back to the most recently added card that
 * remains, and getShowCardComponent reports the last card shown.
 */
package com.ixrotia.bootstrap.loader.gui.components;

import com.ixrotia.bootstrap.loader.utils.ClassUtils;

import java.awt.CardLayout;
import java.awt.LayoutManager;
import java.util.LinkedList;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class PanelCardLayout extends JPanel {
	/**
	 * This field has no initializer, so the value that setLayout assigns during the JPanel
	 * constructor survives. An initializer would reset it to null afterwards.
	 */
	private CardLayout layout;
	/**
	 * Next key to hand out. Keys are never reused after removal, so they stay unique: adding A, B
	 * and C gives keys 0, 1 and 2.
	 */
	private int constraints = 0;
	private LinkedList<CardComponent> mapComp;
	private CardComponent showCardComp;

	public PanelCardLayout() {
		this(3, 3);
	}

	public PanelCardLayout(int hgap, int vgap) {
		super(new CardLayout(hgap, vgap));
		mapComp = new LinkedList<CardComponent>();
	}

	@Override
	public void setLayout(LayoutManager mgr) {
		// Any manager for which toAssignable gives null is rejected, so layout.show in showCard
		// works on a CardLayout.
		CardLayout assignable = ClassUtils.toAssignable(CardLayout.class, mgr);
		if (assignable == null) {
			throw new IllegalArgumentException("O único layout aceito é CardLayout.");
		}
		this.layout = assignable;
		super.setLayout(assignable);
	}

	public void addCard(JComponent comp) {
		// Adding a component that is already present is ignored, so it keeps its first key.
		CardComponent card = getCard(comp);
		if (card != null) {
			return;
		}
		
		card = new CardComponent(comp, constraints++);
		mapComp.add(card);
		add(comp, card.key);
	}

	public void removeCard(JComponent comp) {
		removeCard(getCard(comp));
	}
	
	public void showCard(JComponent comp) {
		showCard(getCard(comp));
	}
	
	public JComponent getShowCardComponent() {
		if(showCardComp == null) {
			return null;
		}
		return showCardComp.comp;
	}
	
	private CardComponent getCard(JComponent comp) {
		for (CardComponent card : mapComp) {
			// Cards are matched by equals on the component.
			if (card.comp.equals(comp)) {
				return card;
			}
		}
		return null;
	}
	private void removeCard(CardComponent card) {
		if (card == null) {
			return;
		}
		mapComp.remove(card);
		remove(card.comp);
		
		if (!mapComp.isEmpty()) {
			// With A, B and C added, removing B shows C, the last entry left in the list.
			showCard(mapComp.getLast().comp);
		}
	}
	private void showCard(CardComponent card) {
		if (card != null) {
			showCardComp = card;
			layout.show(this, card.key);
		}
	}
	
	
	class CardComponent {
		JComponent comp;
		String key;

		public CardComponent(JComponent comp, int key) {
			super();
			this.comp = comp;
			this.key = String.valueOf(key);
		}
	}
}
