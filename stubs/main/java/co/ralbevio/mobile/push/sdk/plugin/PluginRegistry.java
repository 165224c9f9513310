// Stand-in for the push SDK's plugin registry (outside code); registering is not part of this fragment.
package co.ralbevio.mobile.push.sdk.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginRegistry {

    private static final Map<String, Plugin> PLUGINS = new ConcurrentHashMap<>();

    public static Plugin getRegisteredPlugin(String name) {
        return PLUGINS.get(name);
    }
}
