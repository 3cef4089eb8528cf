package com.torralin.zixun.ui;

/**
 * The owner picker the 15 list and plan screens open (SelectorUtil index, "index" extra 1 or 3):
 * the structure browser, under the name those callers use.
 */
public class SelectorChargePersonActivity extends SelectorPersonStractureActivity {
}
