package com.fenvabex.talentedpetsshow;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
