package com.ralrobex.moblie.clean.cleanjunk.model;

/**
 * Posted by JunkCleaner when it is created and the last junk clean lies more than three days back,
 * or none was ever recorded.
 */
final public class JunkCleanDueEvent {
}
