package com.ralrobex.moblie.clean.cleanjunk.model;

/**
 * Has no fields, so an instance carries nothing beyond its type.
 */
final public class ListRequestEvent {
}
