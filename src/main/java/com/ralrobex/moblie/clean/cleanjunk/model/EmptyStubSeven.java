package com.ralrobex.moblie.clean.cleanjunk.model;

/**
 * An empty final type with no fields or methods.
 */
public final class EmptyStubSeven {
}
