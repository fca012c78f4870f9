/*
 * Stand-in for the LitePal ORM base class that the app-lock records extend; LitePal is not
 * served and none of its members is called, so it holds nothing.
 */
package org.litepal.crud;

/**
 * Unlike LitePal's own class, which supplies save and delete, this declares no members.
 */
public class LitePalSupport {
}
