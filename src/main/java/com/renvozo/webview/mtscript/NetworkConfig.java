package com.renvozo.webview.mtscript;

/**
 * Options of a page's HTTP request handed to the host.
 */
public class NetworkConfig {
}
