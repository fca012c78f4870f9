/*
 * A LitePal model whose setKey ignores its argument.
 */
package com.ralrobex.moblie.clean.applock;

public class LockRecordModel extends org.litepal.crud.LitePalSupport {

    // 空实现，不保存传入的值
    public void setKey(String key) {
    }
}
