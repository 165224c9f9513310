// Stand-in for the document reader SDK's Application: part of the RFID session data.
package com.ralnevio.documentreader.api.results.rfid;

import java.util.ArrayList;
import java.util.List;

public class Application {
    public List<File> files = new ArrayList<>();
}
