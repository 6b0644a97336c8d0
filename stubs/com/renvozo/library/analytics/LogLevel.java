// Stand-in for the Teemo analytics SDK's log levels.
package com.renvozo.library.analytics;

public enum LogLevel {
    DEBUG, INFO
}
