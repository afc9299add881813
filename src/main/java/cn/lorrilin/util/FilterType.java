/*
 * Names the fifteen filter kinds that FilterFactory builds, FILTER_00 through FILTER_14.
 */
package cn.lorrilin.util;

public enum FilterType {
	FILTER_00,FILTER_01, FILTER_02, FILTER_03, FILTER_04, FILTER_05, FILTER_06, FILTER_07,
	FILTER_08, FILTER_09, FILTER_10, FILTER_11, FILTER_12, FILTER_13, FILTER_14;
}
