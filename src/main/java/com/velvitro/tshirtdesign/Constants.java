/*
 * Gives the two ad unit ids; RCApps loads its interstitial from the second one.
 */
package com.velvitro.tshirtdesign;

/**
 * Ad unit ids: the ad service's public test units.
 */
public class Constants {
    public static final String banner = "ca-app-pub-3940256099942544/6300978111";
    public static final String interstitial = "ca-app-pub-3940256099942544/1033173712";
}
