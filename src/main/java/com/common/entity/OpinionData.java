package com.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of opinions.
 */
public class OpinionData {

	public List<OpinionEntity> opinions = new ArrayList<OpinionEntity>();
}
