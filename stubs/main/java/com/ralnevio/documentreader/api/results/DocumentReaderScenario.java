// Stand-in for the document reader SDK's DocumentReaderScenario: the settings of one processing scenario.
package com.ralnevio.documentreader.api.results;

public class DocumentReaderScenario {
    public String name;
    public boolean uvTorch;
    public boolean faceExt;
    public boolean multiPageOff;
    public boolean seriesProcessMode;
    public int frameOrientation;
    public double frameKWHLandscape;
    public double frameKWHPortrait;
    public int width;
    public int height;
}
