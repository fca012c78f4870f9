package com.ralrobex.moblie.clean.cleanjunk.model;

/**
 * TaskCleaner's answer to a TaskCleanerPingEvent: the boost engine is up, so the waiting screen may
 * request its scan.
 */
public final class TaskCleanerReadyEvent {
}
