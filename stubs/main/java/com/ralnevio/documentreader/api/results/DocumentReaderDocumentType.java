// Stand-in for the document reader SDK's DocumentReaderDocumentType: one recognised document type.
package com.ralnevio.documentreader.api.results;

public class DocumentReaderDocumentType {
    public String name;
    public int dType;
}
