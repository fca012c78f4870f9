package com.ralrobex.moblie.clean.cleanjunk.model;

/**
 * An empty final type that declares nothing.
 */
public final class EmptyStubThree {
}
