package com.raldator.jiajufengshui.util;

/**
 * Element type of the JSON lists that FengshuiNewsFragment hands to each ContentFragment.
 */
public class JsonCommenData {
}
