package com.norvenix.activity.reader;

import com.norvenix.activity.PlainActivity;

/**
 * Knowledge map reader ("resource" extra). Opens with its title only.
 */
public class EKnowledgeMapActivity extends PlainActivity {
}
