// Stand-in for the document reader SDK's ProxyProcessParams: the screen orientation a scenario asks for.
package com.ralnevio.documentreader.api;

import com.ralnevio.documentreader.api.results.DocumentReaderScenario;

class ProxyProcessParams {
    /** The configured orientation; a landscape-only scenario turns "any" (0) into landscape (2). */
    static int getDocReaderOrientation(DocumentReaderScenario scenario) {
        int orientation = ProxyFunctionality.getOrientation();
        return orientation == 0 && scenario != null && scenario.frameOrientation == 2 ? 2 : orientation;
    }
}
