/*
 * Implements IStatistics, which declares no methods, so nothing is needed here.
 */
package com.fenvabex.fm.ads.common;

public class EventStatisticsImp implements IStatistics {
}
