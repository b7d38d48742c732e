/*
 * Abstract display taking grid dimensions, per-frequency sample arrays, a minimum range, and
 * repaint requests.
 */
package com.velnevo.dectmonitor;

abstract public class DisplayInterface {
    abstract public void setDimension(int nbFreq,int nbSamples);
    abstract public void setData(int freq,int []value);
    abstract public void setMinRange(float min);
    abstract public void repaint();
}
