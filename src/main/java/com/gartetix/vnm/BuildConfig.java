package com.gartetix.vnm;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
