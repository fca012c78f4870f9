/*
 * An empty class in the event package, with no fields or methods.
 */
package com.ralrobex.moblie.clean.common.event;

public class StopMemoryScanEvent {
}
