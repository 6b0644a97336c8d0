/*
 * Keeps a volatile ready flag so that a write from one thread is visible to the others.
 */
package com.renvozo.makeupcore.modular.state;

/**
 * 模块是否已就绪
 */
public class ModularStatus {

    private static volatile boolean ready;

    public static void setReady(boolean isReady) {
        ready = isReady;
    }
}
