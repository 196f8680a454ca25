package com.norvenix.activity;

/**
 * One opinion ("object" extra, an OpinionEntity). Opens with its title only.
 */
public class OpinionDetailActivity extends PlainActivity {
}
