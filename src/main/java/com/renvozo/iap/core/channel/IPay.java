/*
 * A single entry point that a pay channel implements; pay takes no arguments and returns nothing.
 */
package com.renvozo.iap.core.channel;

public interface IPay {
    void pay();
}
