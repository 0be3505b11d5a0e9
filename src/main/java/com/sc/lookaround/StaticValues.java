/*
 * Static fields shared across the process; both stay null until assigned.
 */
package com.sc.lookaround;

/**
 * The video that was opened last.
 */
public class StaticValues {
	public static String url;
	public static String content;
}
