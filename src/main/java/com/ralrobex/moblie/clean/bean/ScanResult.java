/*
 * Names one group of scan output; it starts visible, selected and collapsed, and items stays null
 * until assigned.
 */
package com.ralrobex.moblie.clean.bean;

import java.io.Serializable;
import java.util.ArrayList;

public final class ScanResult implements Serializable {
    public String name;
    public boolean visible = true;
    public boolean selected = true;
    public boolean expanded = false;
    public ArrayList items;

}
