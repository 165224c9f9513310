// Stand-in for the document reader SDK's DocumentReaderGraphicResult: the image fields of a result.
package com.ralnevio.documentreader.api.results;

import java.util.ArrayList;
import java.util.List;

public class DocumentReaderGraphicResult {
    public List<DocumentReaderGraphicField> fields = new ArrayList<>();
}
