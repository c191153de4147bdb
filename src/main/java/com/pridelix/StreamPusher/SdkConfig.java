package com.pridelix.StreamPusher;

/**
 * Library-wide switches.
 */
public class SdkConfig {
    // when set, ErrorHandler installs itself as the crash handler and writes crash logs
    public static boolean enabled = false;
}
