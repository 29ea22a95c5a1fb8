/*
 * Returns one fixed hash string from a static getter; nothing is computed at runtime.
 */
package com.baidu.mapapi;

public class PackageUtils {
  public static String getBuildHash() {
    return "dc231616a78dfe27d82246f994616d22";
  }
}
