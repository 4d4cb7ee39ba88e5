/*
 * Plots JVM heap figures read from Runtime as a rolling area chart. The constructor builds four
 * time series capped at maxAge, pre-fills them with zero records one second apart and builds the
 * plot. It then moves the legend into the plot through JFreeChartAssistant, adds a status
 * annotation and starts a daemon thread. That thread calls addRecord(null) every 500 ms until stop
 * interrupts it. makeFrame wraps a panel in a frame whose closing stops the thread and disposes
 * the window.
 */
package com.misara.jfree;

import biz.misara.beans.Charting.RightSideAnnotation;

import com.misara.app.support.IconifiedJFrame;
import com.misara.logging.Trace;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.Timer;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYAreaRenderer;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Panel showing a dynamic chart of the JVM memory usage
 * using JFreeChart.
 *
 */
public class JVM_UsagePanel extends JPanel implements ChartMouseListener {

    /**
     * The time series data.
     */
    private TimeSeries total;

    /**
     * The time series data.
     */
    private TimeSeries used;

    /**
     * The time series data.
     */
    private TimeSeries free;

    /**
     * The time series data.
     */
    private TimeSeries max;    // max memory minus used

    /** fonts */
    static Font fVerdana10 = new Font("Verdana", Font.PLAIN, 10);
    static Font fVerdana11 = new Font("Verdana", Font.PLAIN, 11);
    ChartPanel chartPanel;
    DataGenerator dataGenerator = new DataGenerator();

    /**	one megabyte in bytes */
    static long _1MB = 1024 * 1024;
    private double t_mb = 0,  f_mb = 0,  u_mb = 0,  m_mb = 0;
    private final NumberFormat sNF = NumberFormat.getNumberInstance();
    private final RightSideAnnotation annotationStatus;

    /**
     * Creates a new instance of the panel.
     *
     * @param maxAge  the maximum item age of the time series.
     * @param delay  the requested update delay.
     */
    public JVM_UsagePanel(int maxAge, int delay) {
        super(new BorderLayout());

        sNF.setMaximumFractionDigits(2);

        this.total = new TimeSeries("Available Memory");
        this.free = new TimeSeries("Free for new Objects");
        this.used = new TimeSeries("Used");
        this.max = new TimeSeries("Total Free");

        this.total.setMaximumItemAge(maxAge);
        this.free.setMaximumItemAge(maxAge);
        this.used.setMaximumItemAge(maxAge);
        this.max.setMaximumItemAge(maxAge);

        TimeSeriesCollection dataset = new TimeSeriesCollection();
        // Dataset order fixes the renderer series indices below: 0 used, 1 free, 2 total.
        dataset.addSeries(this.used);
        dataset.addSeries(this.free);
        dataset.addSeries(this.total);

        /**	pre-fill the series with zero records */
        Calendar c = Calendar.getInstance();
        c.get(Calendar.HOUR_OF_DAY);

        for (int i = 0; i < maxAge; i++) {
            // With maxAge 30 this adds 30 zero points from now to now plus 29 seconds. The
            // pre-fill path never touches chartPanel, which is still null at this point.
            addRecord(new Second(new Date(c.getTimeInMillis() + i * 1000)));
        }

        // For example, maxAge 30 gives "Last 0.5 Minutes"; the first live record blanks this
        // label.
        DateAxis domain = new DateAxis("Last " + (total.getMaximumItemAge() / 60.0) + " Minutes");
        NumberAxis range = new NumberAxis("Memory (MB)");
        domain.setTickLabelFont(fVerdana10);
        range.setTickLabelFont(fVerdana10);
        domain.setLabelFont(fVerdana11);
        range.setLabelFont(fVerdana11);
        XYAreaRenderer renderer = new XYAreaRenderer();
        renderer.setOutline(true);
        // Alpha 70 keeps overlapping areas see-through; only series 0 and 1 get an explicit
        // stroke.
        renderer.setSeriesPaint(0, new Color(255, 60, 10, 70));
        renderer.setSeriesPaint(1, new Color(23, 255, 10, 70));
        renderer.setSeriesPaint(2, new Color(100, 100, 255, 70));
        renderer.setSeriesStroke(0, new BasicStroke(1.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));
        renderer.setSeriesStroke(1, new BasicStroke(1.0F, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL));

        XYPlot plot = new XYPlot(dataset, domain, range, renderer);
        plot.setDomainCrosshairVisible(true);
        plot.setRangeCrosshairVisible(true);
        plot.setDomainGridlinesVisible(false);
        plot.setRangeGridlinesVisible(false);

        domain.setVisible(true);
        domain.setAutoRange(true);
        domain.setLowerMargin(0);
        domain.setUpperMargin(0);
        domain.setTickLabelsVisible(true);

        range.setStandardTickUnits(NumberAxis.createIntegerTickUnits());   // lets range to be displayed using INTEGERS only

        // The legend flag must be true: externalizeLegend hides chart.getLegend(), which would
        // otherwise be null.
        JFreeChart chart
                = new JFreeChart(null,
                fVerdana11,
                plot,
                true);

        JFreeChartAssistant.externalizeLegend(chart);

        chartPanel = new ChartPanel(chart, true);
        add(chartPanel);
        chartPanel.addChartMouseListener(this);
        // Starts with an empty label; each live addRecord call sets it to the elapsed span.
        annotationStatus = new RightSideAnnotation("",
                this.getFont(),
                this.getForeground(),
                170.0f,
                30.0f);
        chartPanel.getChart().getXYPlot().addAnnotation(annotationStatus);

        // Must come last, because the thread at once calls addRecord, which needs chartPanel and
        // annotationStatus.
        start(delay);


    }

    public ChartPanel getChartPanel() {
        return chartPanel;
    }


    /**	needed to start/stop */
    public final void start(int delay) {
        // The delay argument is not used here, and a Thread can start only once, so this runs once
        // per panel.
        queueHandler.start();
    }

    public void stop() {
        queueHandler.interrupt();
    }

    /**
     * @param startup period of a zero pre-fill record, or null to record the current usage
     */
    private void addRecord(RegularTimePeriod startup) {
        long f = Runtime.getRuntime().freeMemory();
        long t = Runtime.getRuntime().totalMemory();
        long m = Runtime.getRuntime().maxMemory();
        // Integer division truncates to whole megabytes before widening, so 1,572,864 bytes gives
        // 1.0, not 1.5.
        t_mb = t / _1MB;
        f_mb = f / _1MB;
        // Used is total minus free, and the "max" figure is max heap minus used; for example t=64,
        // f=20, m=256 gives u=44 and m_mb=212.
        u_mb = t_mb - f_mb;
        m_mb = m / _1MB - u_mb;
        // A pre-fill period stores zeros; the Runtime readings are still taken but only left in
        // the fields.
        if (startup != null) {
            RegularTimePeriod period = startup;
            total.add(period, 0);
            free.add(period, 0);
            used.add(period, 0);
            max.add(period, 0);
        } else {
            RegularTimePeriod period = new Second();
            /**	keep the axis text data as label outside panel */
            chartPanel.getChart().getXYPlot().getDomainAxis().setLabel("");
            // The thread samples every 500 ms, so two samples can share a Second; addOrUpdate
            // replaces the earlier one, where add would throw on the duplicate period.
            total.addOrUpdate(period, t_mb);
            free.addOrUpdate(period, f_mb);
            used.addOrUpdate(period, u_mb);
            max.addOrUpdate(period, m_mb);

            // For example, 45 items give "Past 45 seconds" and 90 give "Last 1.5 Minutes",
            // formatted with at most two fraction digits in the default locale.
            String time = "Past " + total.getItems().size() + " seconds";
            if (total.getItems().size() > 60) {
                time = "Last " + sNF.format(total.getItems().size() / 60.0) + " Minutes";
            }
            this.annotationStatus.setLabel(time);

        }
    }

    public void chartMouseClicked(ChartMouseEvent event) {
    }

    public void chartMouseMoved(ChartMouseEvent event) {
    }

    QueueHandler queueHandler = new QueueHandler();

    private class QueueHandler extends Thread {

        public QueueHandler() {
            this.setDaemon(true);

        }

        public void run() {

            // Exceptions from addRecord are logged and the loop keeps going; only an interrupt
            // ends it.
            while (!isInterrupted()) {
                try {
                    addRecord(null);
                } catch (Exception ex) {
                    Trace.info(ex.getMessage());
                } finally {

                    try {
                        // Sleep clears the interrupt flag when it throws, so the catch sets the
                        // flag again for the loop test.
                        sleep(500);
                    } catch (InterruptedException e) {
                        // keep the interrupt so the loop ends
                        interrupt();
                    }
                }
            }
        }
    }

    /**
     * Timer-based event source; its handler does nothing.
     */
    private class DataGenerator implements ActionListener {

        Timer timer;

        DataGenerator() {
        }

        void start(int delay) {
            timer = new Timer(delay, this);
            timer.start();
        }

        void stop() {
            timer.stop();
        }

        public void actionPerformed(ActionEvent ev) {
        }
    }
    static int _30sec = 30000;
    static int _1sec = 1000;

    public static JFrame makeFrame() {
        // 30000 / 1000 gives a 30-second range with a 1000 ms delay.
        return makeFrame(_30sec / _1sec, _1sec);
    }

    /**
     * Creates and shows a frame holding a new panel.
     *
     * @param maxTimeRange  the maximum item age of the time series.
     * @param delay  the requested update delay.
     */
    public static JFrame makeFrame(int maxTimeRange, int delay) {
        JFrame frame = new IconifiedJFrame("JVM Memory Usage");
        final JVM_UsagePanel panel =
                new JVM_UsagePanel(maxTimeRange, delay);

        frame.getContentPane().add(panel, BorderLayout.CENTER);
        frame.setBounds(200, 120, 600, 280);
        frame.setVisible(true);
        // Stops the sampling thread before disposing the window. Dispose then fires windowClosed,
        // which JVM_CreateAction uses to clear its single frame.
        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                // called when closing the frame....
                panel.stop();
                e.getWindow().dispose();
            }
        });
        return frame;
    }

    public static void main(String[] args) {
        // Ten minutes of history, with the JVM exiting when this window closes.
        JFrame frame = makeFrame(600, 500);
        frame.addWindowListener(new WindowAdapter() {

            @Override
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
    }
}
