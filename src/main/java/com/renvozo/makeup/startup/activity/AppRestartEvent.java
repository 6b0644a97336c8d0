package com.renvozo.makeup.startup.activity;

/**
 * Posted before the app finishes its pages and restarts.
 */
public class AppRestartEvent {
}
