package com.norvenix.activity;

/**
 * Requests and feedback ("type" extra: "1" request, "2" feedback). Opens with its title only.
 */
public class FeedbackActivity extends PlainActivity {
}
