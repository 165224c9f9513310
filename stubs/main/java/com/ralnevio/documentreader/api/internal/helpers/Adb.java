// Stand-in for the document reader SDK's Adb helper: hands the torch hardware id on unchanged.
package com.ralnevio.documentreader.api.internal.helpers;

public class Adb {
    public static String fdzk(String hardwareId) {
        return hardwareId;
    }
}
