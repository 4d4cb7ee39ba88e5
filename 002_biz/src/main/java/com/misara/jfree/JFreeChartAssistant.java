package com.misara.jfree;

import java.awt.Color;
import java.awt.Font;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.LegendItemCollection;
import org.jfree.chart.LegendItemSource;
import org.jfree.chart.annotations.XYTitleAnnotation;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleEdge;

public class JFreeChartAssistant {

    /**
     * Replaces the legend with one whose item source always returns the same empty collection, and
     * returns the legend found before it so the caller can restore it.
     */
    public static LegendTitle removeLegend(JFreeChart chart) {
        LegendItemSource source = new LegendItemSource() {
            LegendItemCollection lic = new LegendItemCollection();

            public LegendItemCollection getLegendItems() {
                return lic;
            }
        };
        LegendTitle orig = chart.getLegend();
        chart.removeLegend();
        chart.addLegend(new LegendTitle(source));
        return orig;

    }

    /**	convenience method that moves the legend inside plot itself */
    public static void externalizeLegend(JFreeChart chart) {
        // The chart must have an XY plot and a legend; the legend is hidden on the next line
        // without a null check.
        XYPlot plot = chart.getXYPlot();

        //disable built-in legend
        chart.getLegend().setVisible(false);

        //create a plot legend
        LegendTitle legendTitle = new LegendTitle(plot);
        legendTitle.setItemFont(new Font("Verdana", Font.PLAIN, 10));
        legendTitle.setBackgroundPaint(new Color(200, 200, 255, 200));
        legendTitle.setFrame(new BlockBorder(Color.white));
        legendTitle.setPosition(RectangleEdge.TOP);

        //add the legend to plot
        XYTitleAnnotation ta = new XYTitleAnnotation(
                0.98, 0.02, legendTitle,
                RectangleAnchor.BOTTOM_RIGHT);

        // The legend is at most 48% of the data area's width.
        ta.setMaxWidth(0.48);
        plot.addAnnotation(ta);
    }
}
