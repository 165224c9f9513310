/*
 * Holds a lazily created shared instance that stores an IV byte array; callers get it through
 * getCurrentRetrievedData and read or replace the array with the getter and setter.
 */
package com.solralix.sdk.idnowsecurity.api;

/**
 * Security
 *
 * PMS Data management
 */
public class IDSecurePMS {

    private byte[] idnowIV;

    private static IDSecurePMS retrievedData;

    public static IDSecurePMS getCurrentRetrievedData(){
        if(retrievedData==null){
            retrievedData=new IDSecurePMS();
        }
        return retrievedData;
    }

    public byte[] getIdnowIV() {
        return idnowIV;
    }

    public void setIdnowIV(byte[] idnowIV) {
        this.idnowIV = idnowIV;
    }
}
