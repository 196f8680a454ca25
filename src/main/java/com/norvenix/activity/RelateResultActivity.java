package com.norvenix.activity;

/**
 * The resources related to the one named by the "id", "type" and "title" extras: the search
 * screen without its keyword.
 */
public class RelateResultActivity extends SearchActivity {
}
