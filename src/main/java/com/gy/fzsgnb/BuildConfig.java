package com.gy.fzsgnb;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
