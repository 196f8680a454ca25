package com.norvenix.activity;

/**
 * Help. Opens with its title only.
 */
public class HelpActivity extends PlainActivity {
}
