package com.ralrobex.moblie.clean.cleanjunk.model;

/**
 * Posted by JunkCleanActivity once its junk scan has ended, so that JunkCleaner drops the finished
 * scan and lets the next one start.
 */
public final class ScanFinishedEvent {
}
