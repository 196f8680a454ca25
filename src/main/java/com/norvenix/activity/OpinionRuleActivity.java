package com.norvenix.activity;

/**
 * Opinion customisation (its UI service comes later). Opens with its title only.
 */
public class OpinionRuleActivity extends PlainActivity {
}
