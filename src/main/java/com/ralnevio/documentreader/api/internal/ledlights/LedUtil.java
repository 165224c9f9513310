/*
 * Switches the IR and UV LEDs through IoControl and tracks their state in public static flags. IR
 * on and off take effect at once. UV runs through startFlashing, which chains Timer tasks that
 * report each phase to a BleManagerCallback. At the end of that chain startFlashing calls
 * stopUvFlashing, which clears both UV flags and switches the LED off.
 */
package com.ralnevio.documentreader.api.internal.ledlights;

import com.ralnevio.documentreader.api.DocumentReader;
import com.ralnevio.documentreader.api.ble.callback.BleManagerCallback;

import java.util.Timer;
import java.util.TimerTask;

public class LedUtil {

    /**
     * These flags are public and static, so every caller shares them and any class can read or
     * change them.
     */
    public static boolean isIrFlashing = false;
    public static boolean isUvFlashing = false;
    public static boolean isRequestFlashing = false;
    /**
     * This delay, in milliseconds, is used for the first step and the last step of the UV
     * sequence.
     */
    private static final int DELAY_REACTION = 400;

    /**
     * The flag is set whether or not irOn succeeds, so a later stopIrFlashing still writes the off
     * value.
     */
    public static void startIrFlashing(){
        isIrFlashing = true;
        IoControl.getInstance().irOn(100);
    }

    public static void stopIrFlashing(){
        // This guard makes repeated stops a no-op, so the off value is written once per start.
        if (!isIrFlashing) return;
        isIrFlashing = false;
        IoControl.getInstance().irOff();
    }

    public static void stopUvFlashing(){
        // isUvFlashing is set only at the 400 ms step of startFlashing. A call before then returns
        // here without clearing isRequestFlashing or switching the LED off.
        if (!isUvFlashing) return;
        isUvFlashing = false;
        isRequestFlashing = false;
        IoControl.getInstance().uvOff();
    }

    /**
     * Runs a timed sequence. The UV LED goes on and onStartFlashing fires. At +400 ms
     * onStartFlashingWithDelay fires. At +1100 ms onStopBeforeFinishFlashing fires. At +1300 ms
     * the LED goes off and onStopFlashing fires. At +1700 ms onStopFlashingWithDelay fires. Each
     * step runs on its own Timer thread, which the step ends once it runs.
     */
    public static void startFlashing(final BleManagerCallback callback){
        // When uvOn fails, the method retries on a new Timer after 50 ms and returns. It keeps
        // retrying until the write succeeds, and no callback fires until then.
        if (!IoControl.getInstance().uvOn(100)){
            DocumentReader.Instance().LOG.d("Failed to start flashing");
            final Timer retryTimer = new Timer();
            retryTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    retryTimer.cancel();
                    DocumentReader.Instance().LOG.d("Retry flashing after pause");
                    startFlashing(callback);
                }
            }, 50);
            return;
        }
        DocumentReader.Instance().LOG.d("send request to start flashing");
        callback.onStartFlashing();
        // isRequestFlashing stays true from this point until stopUvFlashing clears it.
        isRequestFlashing = true;

        final Timer startTimer = new Timer();
        startTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                startTimer.cancel();
                DocumentReader.Instance().LOG.d("StartFlashingWithDelay: 400");
                isUvFlashing = true;
                // Because Timer tasks run on the Timer's own thread, this callback and every later
                // one run off the caller's thread.
                callback.onStartFlashingWithDelay();
                final Timer beforeFinishTimer = new Timer();
                beforeFinishTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        beforeFinishTimer.cancel();
                        DocumentReader.Instance().LOG.d("StopBeforeFinishFlashing: 400");
                        callback.onStopBeforeFinishFlashing();
                        final Timer stopTimer = new Timer();
                        stopTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                stopTimer.cancel();
                                DocumentReader.Instance().LOG.d("Send request to stop flashing");
                                // The LED is switched off and both UV flags are cleared before
                                // onStopFlashing is reported.
                                stopUvFlashing();
                                callback.onStopFlashing();
                                final Timer afterStopTimer = new Timer();
                                afterStopTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        afterStopTimer.cancel();
                                        DocumentReader.Instance().LOG.d("onStopFlashingWithDelay: 400");
                                        callback.onStopFlashingWithDelay();
                                    }
                                }, DELAY_REACTION);

                            }
                        }, 200);
                    }
                }, 700);
            }
        }, DELAY_REACTION);

    }
}
