package com.norvenix.activity.reader;

import com.norvenix.activity.PlainActivity;

/**
 * Book reader ("resource" extra). Opens with its title only.
 */
public class S_BookHtmlActivity extends PlainActivity {
}
