/*
 * Offers a reportStatus call that accepts a status string and returns without acting on it.
 */
package com.ralrobex.moblie.clean.cleanjunk.model;

public final class StatusReporter {
    public final void reportStatus(String status) {
    }
}
