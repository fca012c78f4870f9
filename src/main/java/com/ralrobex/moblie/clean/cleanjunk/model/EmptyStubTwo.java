package com.ralrobex.moblie.clean.cleanjunk.model;

/**
 * An empty class with no state or behaviour.
 */
public class EmptyStubTwo {
}
