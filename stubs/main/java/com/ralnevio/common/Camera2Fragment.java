// Stand-in for the document reader SDK's common Camera2Fragment (camera2 variant); see RegCameraFragment.
package com.ralnevio.common;

public class Camera2Fragment extends RegCameraFragment {
}
