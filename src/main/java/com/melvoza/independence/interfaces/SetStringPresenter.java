/*
 * Takes a string from elsewhere; WebViewFragment stores it as its share link.
 */
package com.melvoza.independence.interfaces;

public interface SetStringPresenter {
    void setUrl(String url);
}
