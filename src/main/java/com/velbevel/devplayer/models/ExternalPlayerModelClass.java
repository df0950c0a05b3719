/*
 * A plain pair of public fields with getters and no setters, so code that fills a model assigns
 * the fields directly.
 */
package com.velbevel.devplayer.models;

/**
 * An external player app that the user added: its package name and its label.
 */
public class ExternalPlayerModelClass {
    public String packageName;
    public String appName;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }
}
