// Stand-in for the document reader SDK's File: part of the RFID session data.
package com.ralnevio.documentreader.api.results.rfid;

import java.util.ArrayList;
import java.util.List;

public class File {
    public List<Object> docFieldsGraphics = new ArrayList<>(), docFieldsOriginals = new ArrayList<>(), docFieldsText = new ArrayList<>(), notifications = new ArrayList<>();
}
