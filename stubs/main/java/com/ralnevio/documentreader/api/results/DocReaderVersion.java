// Stand-in for the document reader SDK's DocReaderVersion: the versions the core reports.
package com.ralnevio.documentreader.api.results;

public class DocReaderVersion {
    public String api;
    public String core;
}
