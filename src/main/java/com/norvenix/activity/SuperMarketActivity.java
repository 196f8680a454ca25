package com.norvenix.activity;

/**
 * Tab 1, the resource market (its UI service comes later). Opens with its title only.
 */
public class SuperMarketActivity extends PlainActivity {
}
