package com.common.entity;

/**
 * The answer of a save or delete, whose content is not read.
 */
public class Data {
}
