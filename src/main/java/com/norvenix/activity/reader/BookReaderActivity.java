package com.norvenix.activity.reader;

import com.norvenix.activity.PlainActivity;

/**
 * Epub reader for e-ink devices ("resource" extra). Opens with its title only.
 */
public class BookReaderActivity extends PlainActivity {
}
