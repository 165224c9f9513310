// Stand-in for the document reader SDK's image quality settings held by ProcessParam.imageQA.
package com.ralnevio.documentreader.api.params;

public class ImageQA {
    public Double brightnessThreshold;
    public int[] expectedPass;
}
