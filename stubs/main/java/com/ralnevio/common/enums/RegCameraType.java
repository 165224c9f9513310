// Stand-in for the document reader SDK's common RegCameraType: which way a camera faces.
package com.ralnevio.common.enums;

public enum RegCameraType {
    FRONT, BACK
}
