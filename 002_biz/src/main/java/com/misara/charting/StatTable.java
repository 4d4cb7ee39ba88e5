package com.misara.charting;

import biz.misara.beans.Charting.DataItemRenderer;

import java.text.NumberFormat;

import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * The statistics table of the data window: a StatisticModel, the Item column drawn by a
 * DataItemRenderer and the statistics as numbers.
 */
public class StatTable extends ResizeableTable {

  public StatTable() {
    super(new StatisticModel());
  }

  @Override
  public StatisticModel getModel() {
    return (StatisticModel) super.getModel();
  }

  /**
   * Puts the renderers on the columns shown: a DataItemRenderer on Item, numbers of up to three
   * decimals on the others.
   */
  public void setTableRenderers() {
    final NumberFormat format = NumberFormat.getNumberInstance();
    format.setMaximumFractionDigits(3);
    DefaultTableCellRenderer numbers = new DefaultTableCellRenderer() {
      @Override
      protected void setValue(Object value) {
        super.setValue(value instanceof Number ? format.format(value) : value);
      }
    };
    numbers.setHorizontalAlignment(SwingConstants.RIGHT);
    for (TableColumn column : getColumns(true)) {
      column.setCellRenderer(column.getModelIndex() == StatColumn.Item.ordinal() ? new DataItemRenderer() : numbers);
    }
  }
}
