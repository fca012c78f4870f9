package com.ralrobex.moblie.clean.cleanjunk.model;

/**
 * An empty final class that defines nothing.
 */
public final class EmptyStubSix {

}
