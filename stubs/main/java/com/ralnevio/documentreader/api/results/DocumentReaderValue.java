// Stand-in for the document reader SDK's DocumentReaderValue: a text value from one source.
package com.ralnevio.documentreader.api.results;

public class DocumentReaderValue {
    public int sourceType;
    public String value;
    public String originalValue;
}
