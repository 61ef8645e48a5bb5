/*
 * Four product listing modes: new, recommended, attended and screening.
 */
package com.mm.api;

public enum ProductType {
	NEW,RECOMMEND,ATTENTED,SCREENING;//SCREENING【拼装参数进行筛选】
}
