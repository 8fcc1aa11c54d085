/*
 * Declares the app's custom messaging permission name as a string constant that code can
 * reference.
 */
package com.fenvabex.talentedpetsshow;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.fenvabex.talentedpetsshow.permission.C2D_MESSAGE";
  }
}
