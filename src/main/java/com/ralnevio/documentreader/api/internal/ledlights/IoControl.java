/*
 * Reads and writes integer values in sysfs control files, which are peripheral enable switches and
 * LED brightness nodes, through one shared instance. Every setter and LED on/off method goes
 * through write, which writes 0 whenever the status is DISABLE and the supplied value otherwise.
 * getIoStatus reads the first line of a file back and parses it as an int. Each call opens and
 * closes its own file, and no state is kept between calls.
 */
package com.ralnevio.documentreader.api.internal.ledlights;

import android.util.Log;

import com.ralnevio.documentreader.api.DocumentReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class IoControl {

    private static final String TAG = "IoControlUtils";

    /**
     * The instance is created eagerly when the class loads. With the private constructor,
     * getInstance is the only way to obtain an instance.
     */
    private static IoControl instance = new IoControl();

    public static final String fingerprint = "/sys/dy_control/usbfp_en";
    public static final String card5v = "/sys/dy_control/card5v_en";
    public static final String psam1 = "/sys/dy_control/psam1_en";
    public static final String MZR = "/sys/dy_control/MZR_en";
    public static final String white_led = "/sys/class/leds/white_led/brightness";
    public static final String uv_led = "/sys/class/leds/uv_led/brightness";
    public static final String ir_led = "/sys/class/leds/ir_led/brightness";

    private IoControl(){}

    public static IoControl getInstance(){
        return instance;
    }

    public enum IOSTATUS{
        DISABLE,ENABLE
    }
    /**
     * The enum ordinal doubles as the value written: DISABLE writes 0 and ENABLE writes 1.
     */
    public boolean setIoStatus(String ioPath, IOSTATUS status){
        return write(ioPath, status.ordinal(), status.ordinal());
    }
    /**
     *
     * @param ioPath
     * @param status
     * @param value brightness to write when enabled
     */
    public boolean setLEDIoStatus(String ioPath, IOSTATUS status, int value){
        // When status is DISABLE, value is ignored and 0 is written.
        return write(ioPath, status.ordinal(), value);
    }

    public boolean uvOn(int value){
        return write(uv_led, IOSTATUS.ENABLE.ordinal(), value);
    }

    public boolean uvOff()
    {
        return write(uv_led, IOSTATUS.DISABLE.ordinal(), 0);
    }

    public boolean irOn(int value){
        return write(ir_led, IOSTATUS.ENABLE.ordinal(), value);
    }

    public boolean irOff(){
        return write(ir_led, IOSTATUS.DISABLE.ordinal(), 0);
    }

    public boolean whiteOn(int value){
        return write(white_led, IOSTATUS.ENABLE.ordinal(),value);
    }

    public boolean whiteOff(){
        return write(white_led,IOSTATUS.DISABLE.ordinal(),0);
    }

    public int getIoStatus(String ioPath){
        return read(ioPath);
    }

    private boolean write(String filename, int status, int value){
        FileWriter fw = null;
        BufferedWriter bw = null;
        // For example, status 1 with value 100 writes "100", while status 0 with value 100 writes
        // "0".
        int brightness = status == IoControl.IOSTATUS.DISABLE.ordinal() ? 0 : value;
        boolean result = false;
        try {
            fw = new FileWriter(filename);
            bw = new BufferedWriter(fw);
            bw.write(String.valueOf(brightness));
            // Closing the BufferedWriter flushes the text to the file. result becomes true only
            // after that close succeeds, so a failed flush still reports false.
            bw.close();
            result = true;
            DocumentReader.Instance().LOG.d("write success to value="+brightness + " to " + filename);
        }
        catch (IOException e) {
            // Any failure to open or write ends with a false result; no exception reaches the
            // caller.
            DocumentReader.Instance().LOG.e("can't write the " + filename);
        }
        finally{
            try {
                if (bw != null) {
                    bw.close();
                }
                if (fw != null) {
                    fw.close();
                }
            }
            catch (IOException e) {
                DocumentReader.Instance().LOG.e(e);
            }
        }
        return result;
    }
    private int read(String filename){
        FileReader fr = null;
        BufferedReader br = null;
        // If opening or reading fails, value stays "0" and the method returns 0.
        String value = "0";
        try{
            fr = new FileReader(filename);
            br = new BufferedReader(fr);
            value = br.readLine();
            br.close();
            fr.close();
        }
        catch (IOException e) {
            DocumentReader.Instance().LOG.e(e);
        }
        finally{
            try {
                if (br != null) {
                    br.close();
                }
                if (fr != null){
                    fr.close();
                }
            }
            catch (IOException e) {
                DocumentReader.Instance().LOG.e(e);
            }
        }
        Log.d(TAG, "read value="+value);
        // An empty file makes readLine return null, and non-numeric text also fails here; either
        // way parseInt throws a NumberFormatException, which this method does not catch.
        return Integer.parseInt(value);
    }
}
