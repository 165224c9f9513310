// Stand-in for the document reader SDK's common LocalizationCallbacks: the client's text for a string key, or null.
package com.ralnevio.common;

public interface LocalizationCallbacks {
    String onLocalize(String key);
}
