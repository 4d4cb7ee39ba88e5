/*
 * Builds a card panel with one tiled, labelled card per name in CARDS, and a row of three
 * selectors above it, each pointed at that card panel. The combo box is given every name, while
 * the button and the label each carry one fixed name as their selection string.
 */
package com.misara.app.hmi;

import biz.misara.beans.gui.CardSelectors.ComboSelector;
import biz.misara.beans.gui.CardSelectors.JButtonSelector;
import biz.misara.beans.gui.CardSelectors.JLabelSelector;
import biz.misara.beans.gui.TiledPanel.TiledJPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A screen of cards (each on a tiled background) and the three card selectors that switch them.
 * The HMI builds it on first show (NamedJPanel), and the initializer then starts its selectors.
 */
public class NavigationPanel extends JPanel {

    /**
     * Each name is the CardLayout key of its card. The button takes the entry at position 1 and
     * the label the one at position 2, so reordering changes which name each carries.
     */
    static final String[] CARDS = {"Boiler", "Feed", "Utilities"};

    protected final JPanel cards = new JPanel(new CardLayout());

    public NavigationPanel() {
        super(new BorderLayout());
        for (String name : CARDS) {
            TiledJPanel card = new TiledJPanel();
            card.setIcon(new ImageIcon(getClass().getResource("/com/misara/app/media/misara_64x64.png")));
            card.set_TileImage(true);
            card.add(new JLabel(name + " area"));
            // Adding the card under its name makes that string its CardLayout key, the same string
            // the selectors hold.
            cards.add(card, name);
        }
        ComboSelector combo = new ComboSelector();
        combo.setModel(new DefaultComboBoxModel(CARDS));
        combo.set_ComponentWindow(cards);
        JButtonSelector button = new JButtonSelector();
        button.setText(CARDS[1]);
        button.set_SelectionString(CARDS[1]);
        button.set_ComponentWindow(cards);
        JLabelSelector label = new JLabelSelector();
        label.setText(CARDS[2]);
        label.set_SelectionString(CARDS[2]);
        label.set_ComponentWindow(cards);

        JPanel selectors = new JPanel(new FlowLayout(FlowLayout.LEFT));
        selectors.add(combo);
        selectors.add(button);
        selectors.add(label);
        add(selectors, BorderLayout.NORTH);
        add(cards, BorderLayout.CENTER);
    }
}
