/*
 * An empty event type; SecurityService subscribes to it on an asynchronous thread.
 */
package com.ralrobex.moblie.clean.common.event;

public class JunkEvent {

}
