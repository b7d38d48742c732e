/*
 * A Swing panel that edits one channel's gain in dB through a vertical slider and a text field
 * kept in step with each other. The slider counts half-dB steps, so its value is twice the gain,
 * and the field shows that value halved to one decimal. When the user releases the slider or
 * presses Enter in the field, the gain is converted linearly to a fixed-point index from the range
 * set by setGainRange. That index is passed with the channel to each registered
 * GainSliderListener. setGain and setGainIx move the controls without notifying anyone.
 */
package com.velnevo.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class GainSlider extends javax.swing.JPanel implements ChangeListener, ActionListener {


	/** Listener of this gain slider */
	private final ArrayList<GainSliderListener> gsl;
	/**
	 * Reported with every change; it stays 0 unless setChannel is called.
	 */
	private int channel;
	/**
	 * Gain bounds in dB: typed values are clamped to them, and the slider spans twice these
	 * numbers.
	 */
	private int min = -10;
	private int max = 10;
        /**
         * Endpoints of the linear map between fixed-point index and dB. All four stay 0 until
         * setGainRange is called, so the slope 0/0 is NaN: every reported fixed value is then 0,
         * and setGainIx puts the controls at 0.0.
         */
        private float lowFx, hiFx, lowdB, hidB;
	/**
	 * Creates new form GainSlider
	 */
	public GainSlider() 
	{
		initComponents();
		// Bounds are set in half-dB units before the listeners attach, replacing the designer
		// bounds; the defaults give -20 to 20 for -10 to 10 dB.
		jSliderGain.setMaximum(max * 2);
		jSliderGain.setMinimum(min * 2);
		jSliderGain.addChangeListener(this);
		jTextFieldGain.addActionListener(this);
		gsl = new ArrayList<GainSliderListener>();
	}
	
	public void addGainSliderListener(GainSliderListener mcl)
	{
		gsl.add(mcl);
	}

	public void setLabel(String label)
	{
		jLabelTitle.setText(label);
	}


        /**
         * With hiFx equal to lowFx, the slope used by the handlers becomes infinite or NaN.
         */
        public void setGainRange(int lowFx, int hiFx, float lowdB, float hidB) 
        {
            this.lowFx = lowFx;
            this.hiFx = hiFx;
            this.lowdB = lowdB;
            this.hidB = hidB;
        }
        
        /**
         * Inverse of the map in the change handlers: with lowFx 0, hiFx 40, lowdB -10 and hidB 10
         * the slope is 0.5 dB per step, so ix 25 gives 2.5 dB.
         */
        public void setGainIx(int ix)
        {
            float g = (hidB - lowdB)/(hiFx - lowFx) * (ix - lowFx) + lowdB;
            this.setGain(g);
        }
        public void setGain(float g)
	{
		if (g == -0.0f) g = 0.0f;
		// Rounds to the nearest half dB: 1.3 gives v 3, shown as 1.5.
		int v = Math.round(g * 2);
		// The change listener is off while the value is set, so this update reaches no
		// GainSliderListener.
		jSliderGain.removeChangeListener(this);
		jTextFieldGain.removeActionListener(this);
		jTextFieldGain.setText(String.format("%3.1f", 0.5 * v));
		jSliderGain.setValue(v);
		jTextFieldGain.addActionListener(this);
		jSliderGain.addChangeListener(this);
	}
        
        
        

    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        jLabelTitle = new javax.swing.JLabel();
        jLabel21 = new javax.swing.JLabel();
        jSliderGain = new javax.swing.JSlider();
        jLabel22 = new javax.swing.JLabel();
        jTextFieldGain = new javax.swing.JTextField();

        jLabelTitle.setFont(new java.awt.Font("Tahoma", 1, 12));
        jLabelTitle.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabelTitle.setText("Label");

        jLabel21.setFont(new java.awt.Font("Tahoma", 0, 10));
        jLabel21.setText("+0 dB");

        jSliderGain.setMajorTickSpacing(2);
        // Designer bounds only; the constructor and setRange overwrite them.
        jSliderGain.setMaximum(0);
        jSliderGain.setMinimum(-30);
        jSliderGain.setMinorTickSpacing(1);
        jSliderGain.setOrientation(javax.swing.JSlider.VERTICAL);
        jSliderGain.setPaintTicks(true);

        jLabel22.setFont(new java.awt.Font("Tahoma", 0, 10));
        // Scale labels are fixed text and do not follow setRange.
        jLabel22.setText("-15 dB");

        jTextFieldGain.setFont(new java.awt.Font("Tahoma", 0, 10));
        jTextFieldGain.setHorizontalAlignment(javax.swing.JTextField.CENTER);
        jTextFieldGain.setText("0.0");
        jTextFieldGain.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(0, 0, 0)));
        jTextFieldGain.setMinimumSize(new java.awt.Dimension(5, 10));
        jTextFieldGain.setPreferredSize(new java.awt.Dimension(5, 10));

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(jLabelTitle, javax.swing.GroupLayout.DEFAULT_SIZE, 76, Short.MAX_VALUE)
            .addGroup(layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel21)
                        .addGap(6, 6, 6))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel22)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)))
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jTextFieldGain, javax.swing.GroupLayout.Alignment.TRAILING, 0, 0, Short.MAX_VALUE)
                    .addComponent(jSliderGain, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jLabelTitle)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jLabel21)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(jLabel22))
                    .addComponent(jSliderGain, javax.swing.GroupLayout.PREFERRED_SIZE, 144, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jTextFieldGain, javax.swing.GroupLayout.DEFAULT_SIZE, 21, Short.MAX_VALUE)
                .addContainerGap())
        );
    }// </editor-fold>//GEN-END:initComponents

	@Override
	public void stateChanged(ChangeEvent e) 
	{
            if(e.getSource() instanceof JSlider)
            {
                    JSlider s = (JSlider)e.getSource();
                    // Events during a drag are skipped, so listeners hear only once, when the knob
                    // is released.
                    if (s.getValueIsAdjusting())return;
                    float g = s.getValue();
                    // A slider value of 5 becomes 2.5 dB.
                    g *= 0.5;

                    jTextFieldGain.removeActionListener(this);
                    jTextFieldGain.setText(String.format("%3.1f", g));
                    jTextFieldGain.addActionListener(this);

                    // map the dB value linearly onto the fixed-point range
                    int fix = (int)(lowFx + (g - lowdB)/((hidB - lowdB)/(hiFx - lowFx)));
                    // Inform of change
                    for (GainSliderListener m : gsl)
                    {
                            // With setGainRange(0, 40, -10, 10), 2.5 dB gives fix (int)(0 + 12.5 /
                            // 0.5) = 25; the cast truncates toward zero.
                            m.onGainChanged(channel, g, fix);
                    }
            }
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
            if(e.getSource() instanceof JTextField)
            {
            JTextField jtf = (JTextField)e.getSource();
            // Non-numeric text makes parseFloat throw NumberFormatException, leaving the controls
            // and listeners untouched.
            float g = Float.parseFloat(jtf.getText());
            // Clamps to the dB bounds, which are 10 and -10 unless setRange changed them.
            if (g > max)
            {
                    g = max;
            }
            else if(g < min)
            {
                    g = min;
            }
            int v = Math.round(g * 2);
            // Detaching the change listener keeps this setValue from running stateChanged and
            // notifying a second time.
            jSliderGain.removeChangeListener(this);
            jTextFieldGain.removeActionListener(this);
            jSliderGain.setValue(v);
            jTextFieldGain.setText(String.format("%3.1f", 0.5 * v));
            jTextFieldGain.addActionListener(this);
            jSliderGain.addChangeListener(this);

            // map the dB value linearly onto the fixed-point range
            int fix = (int)(lowFx + (g - lowdB)/((hidB - lowdB)/(hiFx - lowFx)));
            // Inform of change
            for (GainSliderListener m : gsl)
            {
                    // Listeners get the clamped typed value, not the rounded one shown: typing 1.3
                    // displays 1.5 but reports 1.3.
                    m.onGainChanged(channel, g, fix);
            }
            }
	}
	
	public void setChannel(int c)
	{
		channel = c;
	}

	public void setRange(int min, int max)
	{
            this.min = min;
            this.max = max;
            // Slider bounds are in half-dB units, so setRange(-15, 0) gives -30 to 0. If the
            // current value falls outside the new bounds, the slider clamps it and fires
            // stateChanged, which notifies listeners.
            jSliderGain.setMaximum(max * 2);
            jSliderGain.setMinimum(min * 2);
	}



    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel jLabel21;
    private javax.swing.JLabel jLabel22;
    private javax.swing.JLabel jLabelTitle;
    /**
     * Holds the gain in half-dB steps.
     */
    private javax.swing.JSlider jSliderGain;
    private javax.swing.JTextField jTextFieldGain;
    // End of variables declaration//GEN-END:variables
}
