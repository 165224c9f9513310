// Stand-in for the push SDK's plugin type (outside code).
package co.ralbevio.mobile.push.sdk.plugin;

import android.content.Context;

public interface Plugin {

    void clearData(Context context);
}
