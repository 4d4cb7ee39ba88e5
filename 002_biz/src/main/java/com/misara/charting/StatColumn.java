package com.misara.charting;

/**
 * The columns of a StatisticModel; the ordinal of each is its column index.
 */
public enum StatColumn {
  Item, Average, STDDev, Min, Max, Spread, N, Sum, UNKNOWN
}
