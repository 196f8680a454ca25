package com.norvenix.activity;

/**
 * Search (its UI service comes later). Opens with its title only.
 */
public class SearchActivity extends PlainActivity {
}
