// Stand-in for the document reader SDK's common CameraFragment (camera API 1 variant); see RegCameraFragment.
package com.ralnevio.common;

public class CameraFragment extends RegCameraFragment {
}
