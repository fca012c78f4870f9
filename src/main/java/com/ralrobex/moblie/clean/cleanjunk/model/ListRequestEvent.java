package com.ralrobex.moblie.clean.cleanjunk.model;

/**
 * Asks JunkCleaner to start a junk scan. JunkCleanActivity posts it once JunkCleaner has answered
 * its JunkCleanerPingEvent.
 */
final public class ListRequestEvent {
}
