package com.ralrobex.moblie.clean.cleanjunk.model;

/**
 * Asks TaskCleaner for a boost scan. JunkCleanActivity and BoostActivity post it once TaskCleaner
 * has answered their TaskCleanerPingEvent.
 */
public class BoostScanRequestEvent {
}
