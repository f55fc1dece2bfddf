/*
 * Exposes FengshuiNewsFragment's category-name array itself, not a copy, so both names refer to
 * one array.
 */
package com.raldator.jiajufengshui.util;

import com.raldator.jiajufengshui.main.FengshuiNewsFragment;

public class Const {

	/** 分类名称: index sortid - 1, in the tab order. */
	public static final String[] TITLE_CONTENT = FengshuiNewsFragment.CONTENT;
}
