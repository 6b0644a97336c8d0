package com.renvozo.hwbusinesskit.admob;

/**
 * Holds no state; the manager's typed show overload takes it as its argument.
 */
public class DFPModelContainer {
}
