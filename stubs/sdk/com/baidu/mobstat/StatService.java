// Stand-in for Baidu Mobile Stats' StatService: page and session analytics. Nothing is sent;
// each call is kept in order in CALLS ("onResume MainActivity", "onPageStart shouye", ...) so a
// test can read which screens and pages were reported.
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatService {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    private StatService() {
    }

    public static void start(Context context) {
        CALLS.add("start " + context.getClass().getSimpleName());
    }

    public static void onResume(Context context) {
        CALLS.add("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        CALLS.add("onPause " + context.getClass().getSimpleName());
    }

    public static void onPageStart(Context context, String pageName) {
        CALLS.add("onPageStart " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        CALLS.add("onPageEnd " + pageName);
    }
}
