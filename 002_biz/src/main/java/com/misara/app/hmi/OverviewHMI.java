package com.misara.app.hmi;

import biz.misara.beans.gui.Time.CurrentTime;

import com.misara.app.support.HMIBaseFrame;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * A second HMI that the plant HMI launches as master control: closing it disposes it only.
 */
public class OverviewHMI extends HMIBaseFrame {

    @Override
    public void _initComponents() {
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(new JLabel("Plant overview"), BorderLayout.NORTH);
        getContentPane().add(new CurrentTime(), BorderLayout.CENTER);
        setPreferredSize(new Dimension(400, 200));
        pack();
    }
}
