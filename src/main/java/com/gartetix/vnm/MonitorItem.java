/*
 * Pairs an app's display label with its package name; toString gives the label so adapter rows
 * show it.
 */
package com.gartetix.vnm;

public class MonitorItem {
    public final String name;
    public final String packageName;

    public MonitorItem(String name, String packageName) {
        this.name = name;
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        return name;
    }
}
