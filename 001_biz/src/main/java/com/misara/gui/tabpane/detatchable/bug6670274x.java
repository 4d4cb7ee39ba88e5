/*
 * Builds a demo window with three tabbed panes, each starting with a plain title, a two-line HTML
 * title and another plain title. Each pane has a button that replaces tab 0's label with one of
 * three things: an HTML title, a JLabel holding HTML, or an image of text that contains a newline.
 * main builds the window on the Swing event thread, and the button actions also run there, which
 * matters because makeLabel reuses one shared text area.
 */
package com.misara.gui.tabpane.detatchable;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class bug6670274x {

    private static void createGui() {
        final String prop = "swing.boldMetal";
        // Turns off bold fonts in the Metal look and feel before any component is created, so the
        // tabs built below read the setting.
        UIManager.put(prop, Boolean.FALSE);
        final JFrame frame = new JFrame("bug6670274");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        final JTabbedPane p = new JTabbedPane();
        p.add("bug6670274", makePanel1());
        p.add("JLabel+HTML)", makePanel2());
        p.add("JLabel+icon)", makePanel3());
        frame.add(p);
        frame.setSize(320, 240);
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    private static JTabbedPane makeTestTabbedPane() {
        JTabbedPane pane = new JTabbedPane();
        pane.add("COMMONCARD", new JLabel("1"));
        // The <html> prefix makes Swing render this title as HTML, so <BR> splits it over two
        // lines.
        pane.add("<html>Title broken<BR>across 2 lines</html>", new JLabel("2"));
        pane.add("three", new JLabel("3"));
        return pane;
    }

    private static JComponent makePanel1() {
        final JTabbedPane pane = makeTestTabbedPane();
        JPanel p = new JPanel(new BorderLayout());
        p.add(pane);
        p.add(new JButton(new AbstractAction("setTitleAt: 0") {
            @Override
            public void actionPerformed(ActionEvent e) {
                pane.setTitleAt(0, "<html>setTitleAt:0<BR>HTML</html>");
            }
        }), BorderLayout.SOUTH);
        return p;
    }

    private static JComponent makePanel2() {
        final JTabbedPane pane = makeTestTabbedPane();
        JPanel p = new JPanel(new BorderLayout());
        p.add(pane);
        p.add(new JButton(new AbstractAction("setTabComponentAt: 0") {
            @Override
            public void actionPerformed(ActionEvent e) {
                pane.setTabComponentAt(0, new JLabel("<html>setTabComponentAt:0<BR>JLabel+HTML</html>"));
            }
        }), BorderLayout.SOUTH);
        return p;
    }

    private static JComponent makePanel3() {
        final JTabbedPane pane = makeTestTabbedPane();
        JPanel p = new JPanel(new BorderLayout());
        p.add(pane);
        p.add(new JButton(new AbstractAction("setTabComponentAt: 0") {
            @Override
            public void actionPerformed(ActionEvent e) {
                pane.setTabComponentAt(0, makeLabel("setTabComponentAt:0\nJLabel+icon"));
            }
        }), BorderLayout.SOUTH);
        return p;
    }

    /**
     * Every makeLabel call shares these two components. The text area only lays out and paints
     * text, and the panel is the parent that SwingUtilities.paintComponent needs, so the renderer
     * never joins the visible window.
     */
    private static final JTextArea newLineRenderer = new JTextArea();
    private static final JPanel paintContainer = new JPanel();

    private static JLabel makeLabel(String text) {
        newLineRenderer.setText(text);
        newLineRenderer.setOpaque(false);

        // The image takes the text area's preferred size, so "setTabComponentAt:0\nJLabel+icon"
        // gives an image two text rows tall and as wide as the longer row.
        final int w = newLineRenderer.getPreferredSize().width;
        final int h = newLineRenderer.getPreferredSize().height;
        // The ARGB type, together with setOpaque(false), leaves the area around the glyphs
        // transparent on the tab.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics g = img.getGraphics();
        SwingUtilities.paintComponent(g, newLineRenderer, paintContainer, 0, 0, w, h);
        g.dispose();
        return new JLabel(new ImageIcon(img));
    }

    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                createGui();
            }
        });
    }
}
