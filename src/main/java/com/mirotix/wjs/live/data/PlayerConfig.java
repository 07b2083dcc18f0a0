/*
 * Mutable holder of three public integer settings with fixed starting values.
 */
package com.mirotix.wjs.live.data;

public class PlayerConfig {
    public int bitrateKbps=110;
    public int fps=15;
    public int timeoutMs=1000;
}
