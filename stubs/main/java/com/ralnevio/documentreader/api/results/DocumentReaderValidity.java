// Stand-in for the document reader SDK's DocumentReaderValidity: only referenced as a list element.
package com.ralnevio.documentreader.api.results;

public class DocumentReaderValidity {
}
