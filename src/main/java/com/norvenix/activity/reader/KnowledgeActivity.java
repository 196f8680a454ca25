package com.norvenix.activity.reader;

import com.norvenix.activity.PlainActivity;

/**
 * Knowledge map reader ("resource", "resourceUrl" extras). Opens with its title only.
 */
public class KnowledgeActivity extends PlainActivity {
}
