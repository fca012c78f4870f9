/*
 * Keeps the browser's bookmarks as one JSON array string, written with Gson under a single key in
 * the app's default shared preferences. Every operation loads the whole list, changes it in memory
 * and writes it all back. Entries are matched to a url by exact string equality.
 */
package com.ralrobex.moblie.clean.web;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.ralrobex.moblie.clean.CleanApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class BookmarkManager {

  /**
   * 地址是否已经存在
   *
   * @param url
   */
  public static boolean isBookmarked(final String url) {
    // A null list means nothing has been saved yet, so no url can match.
    ArrayList<BookmarkItem> bookmarkItemList = loadBookmarks();
    if (bookmarkItemList == null) return false;
    for (BookmarkItem bookmarkItem : bookmarkItemList) {
      if (matchesUrl(url, bookmarkItem)) {
        return true;
      }
    }
    return false;
  }

  public static void removeBookmark(String currentUrl) {
    ArrayList<BookmarkItem> bookmarkItemList = loadBookmarks();
    if (bookmarkItemList == null) return;
    BookmarkItem item = null;
    for (BookmarkItem bookmarkItem : bookmarkItemList) {
      if (matchesUrl(currentUrl, bookmarkItem)) {
        item = bookmarkItem;
        break;
      }
    }
    // Only the first match is taken. When none matched, item stays null, the list is unchanged and
    // is still written back.
    bookmarkItemList.remove(item);
    saveBookmarks(bookmarkItemList);
  }

  private static boolean matchesUrl(String url, BookmarkItem input) {
    if (input.getUrl().equals(url)) {
      return true;
    }
    return false;
  }

  public static ArrayList<BookmarkItem> loadBookmarks() {
    // The empty-string default marks that no list is stored, and then null is returned rather than
    // an empty list, so each caller here checks for null.
    String json = PreferenceManager.getDefaultSharedPreferences(CleanApp.getInstance()).getString("browse_book_marks", "");
    if (!TextUtils.isEmpty(json)) {
      Gson gson = new Gson();

      ArrayList<BookmarkItem> itemList = gson.fromJson(json, new TypeToken<ArrayList<BookmarkItem>>() {
      }.getType());
      return itemList;
    }
    return null;
  }

  public static void saveBookmarks(List<BookmarkItem> items) {
    Gson gson = new Gson();
    String json = gson.toJson(items);
    // apply() updates the in-memory preferences at once and writes to disk later, so a following
    // loadBookmarks already sees the new list.
    PreferenceManager.getDefaultSharedPreferences(CleanApp.getInstance()).edit().putString("browse_book_marks", json).apply();
  }

  public static void addBookmark(String title, String url, boolean flag) {
    BookmarkItem bookmarkItem = new BookmarkItem();
    bookmarkItem.setTitle(title);
    bookmarkItem.setUrl(url);
    bookmarkItem.setFlag(flag);

    ArrayList<BookmarkItem> itemList = loadBookmarks();
    if (itemList == null) {
      itemList = new ArrayList<>();
    }
    itemList.add(bookmarkItem);
    saveBookmarks(itemList);
  }
}
