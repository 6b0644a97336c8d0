package com.renvozo.makeup.startup.activity;

/**
 * Posted when the startup flow is done; the splash page closes on it.
 */
public class StartupFinishEvent {
}
