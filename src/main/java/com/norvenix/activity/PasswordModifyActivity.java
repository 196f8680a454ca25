package com.norvenix.activity;

/**
 * Password change. Opens with its title only.
 */
public class PasswordModifyActivity extends PlainActivity {
}
