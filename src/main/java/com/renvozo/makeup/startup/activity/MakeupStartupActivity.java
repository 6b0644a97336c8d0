/*
 * Concrete startup page that start() opens; it adds nothing to the base class.
 */
package com.renvozo.makeup.startup.activity;

public class MakeupStartupActivity extends MakeupStartupBaseActivity {
}
