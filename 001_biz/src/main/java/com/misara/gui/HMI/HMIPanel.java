package com.misara.gui.HMI;

import javax.swing.JPanel;

/**
 * The base panel of HMI screens.
 */
public class HMIPanel extends JPanel {
}
