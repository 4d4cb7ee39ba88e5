package com.misara.charting;

import biz.misara.beans.Charting.DataItem;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

/**
 * The statistics of one data column, a row of a StatisticModel.
 */
public class Stat {

  private final DataItem dataItem;
  private final DescriptiveStatistics stats;

  public Stat(DataItem dataItem, DescriptiveStatistics stats) {
    this.dataItem = dataItem;
    this.stats = stats;
  }

  public DataItem getDataItem() {
    return dataItem;
  }

  public DescriptiveStatistics getStats() {
    return stats;
  }
}
