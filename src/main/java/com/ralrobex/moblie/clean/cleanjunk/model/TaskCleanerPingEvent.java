package com.ralrobex.moblie.clean.cleanjunk.model;

/**
 * Posted by JunkCleanActivity and BoostActivity, over and over, while they wait for the boost
 * engine to come up. TaskCleaner answers each one with a TaskCleanerReadyEvent.
 */
public class TaskCleanerPingEvent {
}
