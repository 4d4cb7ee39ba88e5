/*
 * Paints JTable cells as centered labels, taking foreground and background from one of two colour
 * pairs chosen by the cell's selection state. One label instance is reconfigured and returned for
 * every cell, so each call sets font, colours and text afresh. Layout and property-change methods
 * are overridden as empty, so restamping the label for each cell does no extra work.
 */
package biz.misara.beans.gui.TrendIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class LocalTableRenderer extends JLabel implements TableCellRenderer { 

		/**
		 * Verdana 11 plain unless setCellFont replaces it; the four colours stay null until set,
		 * as they do with the no-argument constructor.
		 */
		private Font cellFont = new Font("Verdana", Font.PLAIN, 11);
		private Color selectedFG;
		private Color selectedBG;
		private Color notSelectedFG;
		private Color notSelectedBG;
		
		
		/***************************************************************************
		 * Constructor 1
		 **************************************************************************/
		
		public LocalTableRenderer()
		{	 
			 
		}
		
		/*****************************************************************************
		 * Constructor 2 
		 ****************************************************************************/
		
		public LocalTableRenderer(Color sFG, Color sBG, Color nsFG, Color nsBG)
		{
			 // The arguments are taken in this order: selected foreground, selected background,
			 // then not-selected foreground and background.
			 setSelectedBG(sBG);
			 setSelectedFG(sFG);
			 setNotSelectedBG(nsBG);
			 setNotSelectedFG(nsFG);
		}
		
		
		/*****************************************************************************
		 * Set selected Background
		 *****************************************************************************/
		
	    public void setSelectedBG(Color c)
		{
			selectedBG = c;	
		}
		
	    /*****************************************************************************
		 * Set selected Foreground
		 *****************************************************************************/
		
		public void setSelectedFG(Color c)
		{
			selectedFG = c;
		}
		
		
		 /*****************************************************************************
		 * Set NotSelected Background 
		 *****************************************************************************/
		
	    public void setNotSelectedBG(Color c)
		{
			notSelectedBG = c;	
		}
		
	    /*****************************************************************************
		 * Set notSelected Foreground
		 *****************************************************************************/
		
		public void setNotSelectedFG(Color c)
		{
			notSelectedFG = c;
		}
		
		
		/****************************************************************************
		 * Set Cell Font
		 ***************************************************************************/

		public void setCellFont(Font f)
		{
			cellFont = f;
		}
		
		
		/*****************************************************************************
		 * Renders the component in the cell
		 *****************************************************************************/
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
			{ 
				// Opaque so the label fills the cell with the chosen background; a JLabel is
				// transparent by default.
				setOpaque(true);  
  
				setHorizontalAlignment(SwingConstants.CENTER);
				setFont(cellFont); 
				
				// Colors depend on the selection state
				if (!isSelected) 
				{
					setForeground(notSelectedFG); 
					setBackground(notSelectedBG);
				}
				else
				{
					setForeground(selectedFG);
					setBackground(selectedBG);
				}
				  
				// A null cell renders as empty text; focus, row and column do not change the
				// result.
				setText(value == null ? "" : value.toString());
				return this;
			}
	  
		/**
		 * Empty overrides: the label is only stamped into cells, so layout and property-change
		 * events would be repeated for every cell painted.
		 */
		@Override
		public void validate() {
		}

		@Override
		public void revalidate() {
		}

		@Override
		protected void firePropertyChange(String propertyName, Object oldvalue,
				Object newValue) {
		}

		@Override
		public void firePropertyChange(String propertyName, boolean oldvalue,
				boolean newValue) {
		}
		 
	}
