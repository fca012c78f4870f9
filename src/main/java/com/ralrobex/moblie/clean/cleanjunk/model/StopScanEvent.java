package com.ralrobex.moblie.clean.cleanjunk.model;

/**
 * Tells JunkCleaner to stop the running junk scan. JunkCleanActivity posts it when the screen
 * stops the scan and when the scan times out.
 */
public final class StopScanEvent {

}
