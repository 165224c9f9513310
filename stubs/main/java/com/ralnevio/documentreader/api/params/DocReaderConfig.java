// Stand-in for the document reader SDK's DocReaderConfig: an initialization config holding the licence bytes.
package com.ralnevio.documentreader.api.params;

public class DocReaderConfig extends BaseDocReaderConfig {
    private final byte[] license;

    public DocReaderConfig(byte[] license) {
        this.license = license;
    }

    public byte[] getLicense() {
        return license;
    }
}
