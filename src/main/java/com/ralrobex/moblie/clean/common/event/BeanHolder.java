/*
 * Wraps one ProcessInfo; the constructor's argument, even null, replaces the field's default
 * instance.
 */
package com.ralrobex.moblie.clean.common.event;

import com.ralrobex.moblie.clean.bean.ProcessInfo;

public class BeanHolder {

	private ProcessInfo bean = new ProcessInfo();

	public BeanHolder (ProcessInfo bean) {
		this.bean = bean;
	}

	public ProcessInfo getBean() {
		return bean;
	}

}
