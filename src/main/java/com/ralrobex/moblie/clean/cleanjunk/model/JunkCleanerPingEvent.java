package com.ralrobex.moblie.clean.cleanjunk.model;

/**
 * Posted by JunkCleanActivity, over and over, while it waits for the junk engine to come up.
 * JunkCleaner answers each one with a JunkCleanerReadyEvent.
 */
public final class JunkCleanerPingEvent {

}
