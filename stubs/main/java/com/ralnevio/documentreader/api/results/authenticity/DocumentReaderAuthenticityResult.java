// Stand-in for the document reader SDK's DocumentReaderAuthenticityResult: only referenced as a results field.
package com.ralnevio.documentreader.api.results.authenticity;

public class DocumentReaderAuthenticityResult {
}
