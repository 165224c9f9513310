// Stand-in for the face SDK's (com.jalvolia.sdk) hidden lookup tables: it holds none and finds nothing.
package com.jalvolia.sdk;

import java.util.HashMap;
import java.util.Map;

final class ReflectionCache {

    static final Map<Integer, Object> methodCache = new HashMap<>();

    static Object loadClass(int id, char key, int length) {
        throw new UnsupportedOperationException("no lookup tables in this stand-in");
    }
}
