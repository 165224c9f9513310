// Stand-in for the document reader SDK's DocReaderDocumentsDatabase: a database description read from JSON.
package com.ralnevio.documentreader.api.results;

import org.json.JSONObject;

public class DocReaderDocumentsDatabase {
    public String databaseID;
    public String version;
    public String date;
    public String databaseDescription;

    public static DocReaderDocumentsDatabase fromJson(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
        DocReaderDocumentsDatabase database = new DocReaderDocumentsDatabase();
        database.databaseID = object.optString("id", null);
        database.version = object.optString("version", null);
        database.date = object.optString("export_date", null);
        database.databaseDescription = object.optString("description", null);
        return database;
    }
}
