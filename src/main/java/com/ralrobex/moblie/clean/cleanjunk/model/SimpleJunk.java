/*
 * A BaseJunk with no behavior of its own, used for single entries that are added directly.
 */
package com.ralrobex.moblie.clean.cleanjunk.model;

import java.io.Serializable;

public final class SimpleJunk extends BaseJunk implements Serializable {

}
