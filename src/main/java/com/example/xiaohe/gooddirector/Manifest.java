/*
 * Declares one custom permission name string for this application package.
 */
package com.example.xiaohe.gooddirector;

public final class Manifest {
  public static final class permission {
    public static final String gooddirector = "getui.permission.GetuiService.com.example.xiaohe.gooddirector";
  }
}
