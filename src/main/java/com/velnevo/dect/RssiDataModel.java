/*
 * Table model that is also its own cell renderer over a grid of RssiData panes. Rows depend on the
 * country code (5 for US, 10 otherwise) and columns on density (12 single slots or 6 slot pairs).
 */
package com.velnevo.dect;

import com.velnevo.CountryCode;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class 
RssiDataModel extends AbstractTableModel implements TableCellRenderer
{
	private CountryCode cc;
	private boolean highDensity;
	private RssiData [][] data;
	
	public 
	RssiDataModel(CountryCode cc, boolean highDensity)
	{
		this.cc = cc;
		this.highDensity = highDensity;		
		// highDensity must be assigned before this line because getColumnCount reads it; the array
		// always has 10 rows, so either row count fits.
		data = new RssiData[10][getColumnCount()];
	}
	
	public int 
	getRowCount()
	{
		if(cc == CountryCode.US)
		{
			return 5;
		}
		return 10;
	}

	public int 
	getColumnCount()
	{
		if(highDensity)
		{
			return 12;
		}
		return 6;
	}
	
	public String
	getColumnName(int col)
	{
		if(highDensity)
		{
			return String.format("Slot %d",col);
		}
		return String.format("Slot %d-%d",2*col, 2*col+1);
	
	}
	
	public Object
	getValueAt(int rowIndex, int columnIndex)
	{
		return data[rowIndex][columnIndex];
	}
	
	/**
	 * Takes a slot number; in paired mode it is halved, so slot 5 lands in column 2, headed "Slot
	 * 4-5".
	 */
	public void
	setValueAt(RssiData value, int rowIndex, int columnIndex)
	{
		if(highDensity==false)
		{
			columnIndex /= 2;
		}
		data[rowIndex][columnIndex] = value;
		fireTableCellUpdated(rowIndex,columnIndex);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Returns the stored pane itself as the renderer component.
		return data[row][column];
	}
}
