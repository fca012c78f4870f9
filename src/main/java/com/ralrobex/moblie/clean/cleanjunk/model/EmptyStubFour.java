package com.ralrobex.moblie.clean.cleanjunk.model;

/**
 * An empty final class that holds no data.
 */
public final class EmptyStubFour {

}
