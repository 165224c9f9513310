// Stand-in for the document reader SDK's DocumentReaderComparison: only referenced as a list element.
package com.ralnevio.documentreader.api.results;

public class DocumentReaderComparison {
}
