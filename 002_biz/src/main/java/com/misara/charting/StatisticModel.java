/*
 * Backs a Swing table of summary statistics, with one row per item added through addItem, each row
 * pairing a DataItem with a DescriptiveStatistics. Each cell is computed on demand in getValueAt.
 * Columns are found by matching the column index to a StatColumn ordinal, so their order follows
 * the enum's declaration order rather than the order of the addColumn calls. When built with
 * dataIncludesColumnNames true, row 0 is a placeholder whose cells show the column enums
 * themselves. Each change to the rows fires a full table refresh, queued on the Swing event
 * thread.
 */
package com.misara.charting;

import biz.misara.beans.Charting.DataItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

public class StatisticModel extends AbstractTableModel {

  private final Map<StatColumn, String> statColumns = new HashMap<StatColumn, String>();
  private final List<Stat> itemLookup = new ArrayList<Stat>();

  public StatisticModel() {
    addColumn(StatColumn.Spread, "Spread");
    addColumn(StatColumn.Item, "Item");
    addColumn(StatColumn.Average, "Avg");
    addColumn(StatColumn.STDDev, "StdDev");
    addColumn(StatColumn.Min, "Min");
    addColumn(StatColumn.Max, "Max");
    addColumn(StatColumn.N, "N");
    addColumn(StatColumn.Sum, "Sum");
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return columnIndex > 0;
  }

  private void addColumn(StatColumn column_enum, String val) {
    statColumns.put(column_enum, val);
  }
  Map<Integer, StatColumn> statIDMap = new HashMap<Integer, StatColumn>();

  /**
   * Caches each resolved ordinal in statIDMap. An index matching no registered column gets
   * UNKNOWN, which is not cached and has no name in statColumns, so getColumnName returns null for
   * it.
   */
  private StatColumn getStatColumnByOrdinal(int ordinal) {
    StatColumn sc = statIDMap.get(ordinal);
    if (sc != null) {
      return sc;
    }
    Set<StatColumn> values = this.statColumns.keySet();
    for (StatColumn statColumn : values) {
      if (statColumn.ordinal() == ordinal) {
        statIDMap.put(ordinal, statColumn);
        return statColumn;
      }
    }
    return StatColumn.UNKNOWN;
  }

  @Override
  public String getColumnName(int column) {
    StatColumn sc = getStatColumnByOrdinal(column);
    return this.statColumns.get(sc);
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    if (dataIncludesColumns & rowIndex == 0) {
      return getStatColumnByOrdinal(columnIndex);
    }

    // A null entry comes from addItem being given something other than a DataItem, which includes
    // the placeholder row.
    Stat stat = itemLookup.get(rowIndex);
    if (stat == null) {
      return "null stat";
    }

    StatColumn sc = getStatColumnByOrdinal(columnIndex);
    switch (sc) {
      case Item:
        return stat.getDataItem();
      case Average:
        return stat.getStats().getMean();
      case Max:
        return stat.getStats().getMax();
      case Min:
        return stat.getStats().getMin();
      case N:
        return stat.getStats().getN();
      case Sum:
        return stat.getStats().getSum();
      case STDDev:
        return stat.getStats().getStandardDeviation();
      // Spread is max minus min, so values 2, 5 and 9 give 7.
      case Spread:
        return stat.getStats().getMax() - stat.getStats().getMin();
      default:
        break;
    }
    return null;
  }

  @Override
  public int getRowCount() {
    return itemLookup.size();
  }

  @Override
  public int getColumnCount() {
    return statColumns.size();
  }
  boolean dataIncludesColumns = false;

  /**
   * The flag must be set before resetItems runs, because that call adds the placeholder row only
   * when the flag is true. The no-argument constructor never calls resetItems and so never adds
   * that row.
   */
  public StatisticModel(boolean dataIncludesColumnNames) {
    this();
    dataIncludesColumns = dataIncludesColumnNames;
    resetItems();
  }

  public final void resetItems() {
    this.itemLookup.clear();
    if (dataIncludesColumns) {
      addItem("COLUMN_ROW", null);

    }
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        StatisticModel.this.fireTableDataChanged();
      }
    });
  }

  public void addItem(Object item, DescriptiveStatistics stat) {
    if (item instanceof DataItem) {
      DataItem dataItem = (DataItem) item;
      itemLookup.add(new Stat(dataItem, stat));
    } else {
      itemLookup.add(null);
    }

    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        StatisticModel.this.fireTableDataChanged();
      }
    });
  }
}
