package com.ralrobex.moblie.clean.cleanjunk.model;

/**
 * An empty class with no members at all.
 */
public class EmptyStubFive {
}
