package com.norvenix.activity;

/**
 * Related resources ("id", "type", "title" extras; its UI service comes later). Opens with its title only.
 */
public class RelateResultActivity extends PlainActivity {
}
