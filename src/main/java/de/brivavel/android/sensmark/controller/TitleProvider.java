/*
 * Supplies the title string for the page at a given position.
 */
package de.brivavel.android.sensmark.controller;

public interface TitleProvider {

    public String getPageTitle(int position);
}
