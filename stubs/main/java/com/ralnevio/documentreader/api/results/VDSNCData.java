// Stand-in for the document reader SDK's VDSNCData: only referenced as a results field.
package com.ralnevio.documentreader.api.results;

public class VDSNCData {
}
