package com.norvenix.activity;

/**
 * Registration (started for a result). Opens with its title only.
 */
public class UserRegisterActivity extends PlainActivity {
}
