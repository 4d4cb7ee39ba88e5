package com.misara.app.hmi;

import com.misara.app.support.Environment;
import com.misara.app.support.HMIBaseFrame;
import com.misara.gui.HMI.HMITabbedPane;

import java.awt.BorderLayout;
import java.awt.Dimension;

/**
 * The start of the HMI: a frame holding the beans of both parts, each configured from
 * GlobalConfig. HMIInitializer finds and connects them once the frame is laid out.
 */
public class PlantHMI extends HMIBaseFrame {

    protected final HMITabbedPane tabs = new HMITabbedPane();

    public PlantHMI() {
        super();
    }

    /**
     * Lays out the frame; the base one installs an empty layout.
     */
    @Override
    public void _initComponents() {
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(tabs, BorderLayout.CENTER);
        setPreferredSize(new Dimension(1280, 800));
        pack();
        setLocationRelativeTo(null);
    }

    public static void main(String[] args) {
        Environment.launchHMI(PlantHMI.class);
    }
}
