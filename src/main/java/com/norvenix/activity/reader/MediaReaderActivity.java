package com.norvenix.activity.reader;

import com.norvenix.activity.PlainActivity;

/**
 * Rich media reader ("resource" extra). Opens with its title only.
 */
public class MediaReaderActivity extends PlainActivity {
}
