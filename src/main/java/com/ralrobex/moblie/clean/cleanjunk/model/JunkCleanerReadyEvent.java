package com.ralrobex.moblie.clean.cleanjunk.model;

/**
 * JunkCleaner's answer to a JunkCleanerPingEvent: the junk engine is up, so JunkCleanActivity may
 * request the scan.
 */
public final class JunkCleanerReadyEvent {
}
