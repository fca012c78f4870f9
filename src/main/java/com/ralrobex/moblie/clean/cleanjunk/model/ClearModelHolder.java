/*
 * Declares a single final accessor, getModel, typed to return a ClearModel.
 */
package com.ralrobex.moblie.clean.cleanjunk.model;

final public class ClearModelHolder {
    public final ClearModel getModel() {
        throw null;
    }
}
