package com.valroto.android;

public final class Manifest {
  public static final class permission {
    /**
     * The permission name is prefixed with the application ID com.valroto.android.fmp.
     */
    public static final String C2D_MESSAGE = "com.valroto.android.fmp.permission.C2D_MESSAGE";
  }
}
