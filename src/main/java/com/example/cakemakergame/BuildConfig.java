package com.example.cakemakergame;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Cake.Maker.Games.Cake.Design";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comCakeMakerGamesCakeDesign";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.1.1";
}
