package com.ralrobex.moblie.clean.cleanjunk.model;

/**
 * Has no fields; only the type itself carries meaning to receivers.
 */
final public class PackageChangedEvent {
}
