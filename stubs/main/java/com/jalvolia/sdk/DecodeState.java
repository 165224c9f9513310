// Stand-in for the face SDK's (com.jalvolia.sdk) decoder state: the two counters the overlay customization sets.
package com.jalvolia.sdk;

final class DecodeState {
    int key;
    int index;
}
