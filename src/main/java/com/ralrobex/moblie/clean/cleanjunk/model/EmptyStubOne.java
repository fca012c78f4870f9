package com.ralrobex.moblie.clean.cleanjunk.model;

/**
 * An empty type with no fields or methods.
 */
public final class EmptyStubOne {
}
