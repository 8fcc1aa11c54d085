package com.fenvabex.fm.ads.common;

/**
 * Ad event statistics of an executor.
 */
public interface IStatistics {
}
