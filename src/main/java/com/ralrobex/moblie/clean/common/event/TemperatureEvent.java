/*
 * Event type whose constructor and onUpdate both take a temperature and do nothing.
 */
package com.ralrobex.moblie.clean.common.event;

public class TemperatureEvent {

    /**
     * temperature is ignored here and in onUpdate; no state is kept.
     */
    public TemperatureEvent(int temperature) {

    }

    public final void onUpdate(int temperature) {

    }
}
