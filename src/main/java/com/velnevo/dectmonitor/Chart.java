/*
 * Builds a Swing chart panel with one stacked subplot per frequency band, all sharing a horizontal
 * slot-index axis, and then updates those subplots' points in place. setDimension must be called
 * before getPanel, because getPanel sizes every array from nbFreq and creates the data items that
 * later calls change. setData rewrites the y values of one band's items, setMinRange moves the
 * lower bound of every signal axis, and repaint asks the panel to redraw. Calling setData before
 * getPanel finds dataitem still null.
 */
package com.velnevo.dectmonitor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.Range;
import org.jfree.data.xy.XYDataItem;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Displays samples as curves on a chart.
 */
public class Chart extends DisplayInterface {
    static Logger theLogger = Logger.getRootLogger();

    public Chart(String title) {
        this.title = title;
    }
    
    @Override
    public void setDimension(int nbFreq,int nbSamples) {
        this.nbFreq = nbFreq;
        this.nbSamples = nbSamples;
    }

    @Override
    public void setData(int freq,int []value) {
        // Update the level of each point of the band's curve
        for(int k=0;k<value.length;k++) {
            // freq selects the band row and k the point; value.length must not exceed the 192
            // items per row built in getPanel. Each setY changes the item already held by the
            // series, so no series is rebuilt.
            dataitem[freq][k].setY(value[k]);
        }
    }

    @Override
    public void repaint() {
        panel.repaint();
    }

    public ChartPanel getPanel() {
        XYItemRenderer renderer = new StandardXYItemRenderer();
        renderer.setSeriesPaint(0,Color.green);

        // Main axis is the one common to all frequency charts
        NumberAxis slot = new NumberAxis("Slot Index (Relative)");
        // Points run from x=1.0 (i=8, 8/8) to x=24.875 (i=199, 199/8), so a range of 1 to 24.9
        // shows all 24 slots with no empty margin.
        slot.setRange(new Range(1,24.9));
        slot.setAutoRangeStickyZero(false);

        // Main plot
        monitorPlots = new CombinedDomainXYPlot(slot);
        monitorPlots.setGap(4);

        // One plot per frequency. Each plot as two axis. One vertical to show the signal strength
        // and one horizontal to show timing.
        series = new XYSeries[nbFreq];
        collection = new XYSeriesCollection[nbFreq];
        dataset = new XYDataset[nbFreq];
        // The row length comes from slotSamples*24 (8*24=192), not from nbSamples, so the two must
        // agree for setData to fit.
        dataitem = new XYDataItem[nbFreq][slotSamples*24];

        signal = new NumberAxis[nbFreq];

        int k,i;

        for(int j=0;j<nbFreq;j++) {
            series[j] = new XYSeries("Series1");
            collection[j] = new XYSeriesCollection();
            collection[j].addSeries(series[j]);
            dataset[j] = collection[j];
            k=0;
            // i runs from 8 to 199, giving 192 points spaced 1/8 apart; the start value of -100
            // puts every curve on the floor of its signal axis until data arrives.
            for(i=slotSamples;i<slotSamples*24+slotSamples;i++) {
                 XYDataItem xydi = new XYDataItem(((float)i/slotSamples),-100.0);
                 dataitem[j][k] = xydi;
                 series[j].add(xydi);
                 k++;
            }

            // Signal level axis
            signal[j] = new NumberAxis("Band " + Integer.toString(j+1));
            signal[j].setLabelAngle(Math.PI/2);
            signal[j].setRange(-100.0,-20.0);
            signal[j].setTickLabelsVisible(true);
            signal[j].setLabelFont(new Font("SansSerif",Font.BOLD,14));

            // The domain axis is null because the combined plot supplies the shared slot axis; the
            // one renderer is shared by all subplots, so series 0 is green in each.
            XYPlot subplot = new XYPlot(dataset[j],null,signal[j],renderer);
            subplot.setRangeAxisLocation(AxisLocation.TOP_OR_LEFT);

            subplot.setBackgroundPaint(Color.BLACK);
            subplot.setDomainGridlinePaint(Color.YELLOW);
            subplot.setRangeGridlinePaint(Color.BLACK);
           
            monitorPlots.add(subplot);
        }
        // With a combined-domain plot, vertical orientation stacks the band subplots one above
        // another over the common slot axis.
        monitorPlots.setOrientation(PlotOrientation.VERTICAL);

        // Init of the main chart ui stuff
        JFreeChart chart = new JFreeChart(title,JFreeChart.DEFAULT_TITLE_FONT,monitorPlots,false);

        panel = new ChartPanel(chart);
        panel.setPreferredSize(new Dimension(950,530));
        panel.setDoubleBuffered(true);

        return panel;
    }

    private ChartPanel panel;

    private CombinedDomainXYPlot monitorPlots;

    /**
     * Eight samples per slot, matching DECTMonitor's NB_SAMPLES_PER_SLOT, so that x = index/8
     * gives slot units.
     */
    private int slotSamples=8;
    private int nbFreq;
    private int nbSamples;
    private String title;
    private XYSeries[] series;
    private XYSeriesCollection[] collection;
    private XYDataset[] dataset;
    private XYDataItem[][] dataitem;
    private NumberAxis[] signal;

    @Override
    public void setMinRange(float min) {
        // Before getPanel has built the axes, signal is null and the call does nothing. Otherwise
        // only the lower bound moves and each axis keeps its current upper bound.
        if(signal==null) return;

        for(NumberAxis na:signal) {
            na.setRange(min, na.getUpperBound());
        }
    }
}
