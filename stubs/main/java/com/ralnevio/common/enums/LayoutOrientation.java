// Stand-in for the document reader SDK's common LayoutOrientation: layout orientation code to screen degrees.
package com.ralnevio.common.enums;

public class LayoutOrientation {
    /** 0 portrait, 1 landscape turned left (90), 2 landscape turned right (270). */
    public static int getDegreeValue(int orientation) {
        return orientation == 1 ? 90 : orientation == 2 ? 270 : 0;
    }
}
