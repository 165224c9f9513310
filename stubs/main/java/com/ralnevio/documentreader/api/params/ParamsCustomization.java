// Stand-in for the document reader SDK's ParamsCustomization: the UI customization object; its class name is the broadcast action.
package com.ralnevio.documentreader.api.params;

public class ParamsCustomization {
}
