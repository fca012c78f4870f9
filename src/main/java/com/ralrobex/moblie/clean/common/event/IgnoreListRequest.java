/*
 * Event type that shares the mode numbers 1 and 2 with IgnoreListReply and exposes one static int.
 */
package com.ralrobex.moblie.clean.common.event;

public class IgnoreListRequest {

	public static int modeFirst = 1;
	public static int modeSecond = 2;
	/**
	 * value is never assigned in this class, so getValue returns 0.
	 */
	private static int value;

	/**
	 * Возвращает текущее значение.
	 *
	 * @return Текущее значение.
	 */
	public static int getValue() {
		return value;
	}
}
