// Stand-in for the device's MediaStore.Images.Media: Robolectric's own shadow of it answers getBitmap
// with a blank bitmap named after the Uri. This one shadows nothing, so the framework's getBitmap runs
// and decodes the image that the content Uri resolves to.
package com.solralix.stubs.media;

import android.provider.MediaStore;

import org.robolectric.annotation.Implements;

@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {
}
