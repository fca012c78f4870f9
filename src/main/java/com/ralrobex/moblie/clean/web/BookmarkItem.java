package com.ralrobex.moblie.clean.web;

/**
 * A saved bookmark; only the url is kept, title and flag are not stored.
 */
public class BookmarkItem {
  /**
   * The only field, so the only key, that Gson writes to or reads from the stored JSON.
   */
  private String url;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setTitle(String title) {
  }

  public void setFlag(boolean flag) {
  }
}
