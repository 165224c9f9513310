// Stand-in for the push SDK's stored attribute database (outside code): a SQLite database file.
package co.ralbevio.mobile.push.sdk.attributes;

import android.content.Context;

public class StoredAttributeDatabase {

    public static void clear(Context context) {
        context.deleteDatabase("mce_attributes.db");
    }
}
