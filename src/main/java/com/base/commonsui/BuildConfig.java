package com.base.commonsui;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
