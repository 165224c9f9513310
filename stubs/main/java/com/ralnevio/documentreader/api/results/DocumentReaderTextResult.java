// Stand-in for the document reader SDK's DocumentReaderTextResult: the text fields of a result.
package com.ralnevio.documentreader.api.results;

import java.util.ArrayList;
import java.util.List;

public class DocumentReaderTextResult {
    public List<DocumentReaderTextField> fields = new ArrayList<>();
}
