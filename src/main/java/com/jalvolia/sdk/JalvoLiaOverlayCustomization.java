/*
 * Holds three public appearance settings for an overlay: background color, branding image resource
 * id, and whether that image shows. Alongside them sit static helpers that work through
 * reflection. The static initializer sets two byte tables and two seeds; decodeName and
 * buildKeyName turn these into member names, and decodeText maps a string and an int key to
 * another string through two reflectively found methods. buildReflectionArgs combines data read
 * from the Context, a reflectively obtained Set, API-level tests and string or hash comparisons to
 * choose one of several four-slot results. Found Method objects are cached in
 * ReflectionCache.methodCache by int id, and the static counters are shared and rewritten by these
 * calls with no locking.
 */
package com.jalvolia.sdk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;
import java.util.Set;

/**
 * Instances carry only the three public settings below; every other member is static, so all
 * callers share the tables, seeds and counters.
 */
public final class JalvoLiaOverlayCustomization {
    /**
     * Read by decodeName; it holds null only until the static block calls initKeyTableA, since
     * field initializers run before the static block.
     */
    private static byte[] keyTableA = null;
    /**
     * Set to 182 by initKeyTableA, and callers mask it with 0xb: 182 & 0xb = 2, so decodeName gets
     * a start of 2 and a count of 2 - 2 = 0.
     */
    private static int seedB;
    /**
     * Read by buildKeyName; replaced by initKeyTableB during class initialization.
     */
    private static byte[] keyTableB;
    /**
     * Set to 51 by initKeyTableB; decodeText masks it with 5, and 51 & 5 = 1, so buildKeyName gets
     * a start of 1 and a count of 1 - 1 = 0.
     */
    private static int seedD;
    /**
     * sequenceA and sequenceB are advanced inside decodeText. Each write stores a sum reduced
     * modulo 128, so from their nonnegative starts they stay in 0..127.
     */
    private static int sequenceA;
    private static int sequenceB;
    /**
     * flagB and flagD are rewritten by buildReflectionArgs. Each new value is the other flag plus
     * a small constant, reduced modulo 128.
     */
    private static int flagB;
    private static int flagD;
    /**
     * XORed with a fixed constant inside decodeText to form the mask applied to every
     * per-character long.
     */
    private static long seed;

    /**
     * Background color as an ARGB int. Default is white.
     */
    public int backgroundColor = -1;

    /**
     * Drawable resource id of the branding image. Default is 0.
     */
    public int brandingImage = 0;

    /**
     * Whether the branding image is shown. Default is true.
     */
    public boolean showBrandingImage = true;

    static {
        // Order matters: the zero and null assignments run first, then initKeyTableB sets
        // keyTableB and seedD, and initKeyTableA sets keyTableA and seedB, so the init methods'
        // values are the ones in force.
        seedB = 0;
        keyTableB = null;
        seedD = 0;
        initKeyTableB();
        sequenceA = 0;
        sequenceB = 1;
        initKeyTableA();
        flagB = 0;
        flagD = 1;
        seed = 4997404706970051609L;
    }

    // Decodes an obfuscated string into result[0], character by character, through reflectively looked-up helpers.
    private static void decodeText(String text, int key, Object[] result) {
        // Works in two passes over the input chars. The first pass maps each char to a long by
        // calling a cached static method with the char code and a shared DecodeState, then masks
        // the result. The second pass narrows each long to a char. A reflective failure stops the
        // work; its cause, if present, is thrown, and the outer catch rethrows it unchecked.
        try {
            // For the first call after class init, sequenceB is 1, so counter is 66, sequenceA
            // becomes 66, and the even parity sends control to the else branch.
            int counter = sequenceB + 65;
            sequenceA = counter % 128;
            Object source;
            chars: {
                if ((counter % 2 != 0 ? 1 : 0) != 0) {
                    int isNull;
                    try {
                        ((Object) null).hashCode();
                        isNull = text != null ? 0 : 1;
                    } catch (Throwable ex) {
                        throw ex;
                    }
                    if (isNull == 1) {
                        source = text;
                        break chars;
                    }
                } else if (text == null) {
                    source = text;
                    break chars;
                }
                int next = sequenceA + 25;
                sequenceB = next % 128;
                int nextParity = next % 2;
                // Only a non-null text reaches this point; its chars feed both passes.
                source = text.toCharArray();
            }
            char[] chars = (char[]) source;
            // One DecodeState holds the key and the running index. The same instance is passed to
            // both reflective methods, so what one call leaves in it is what the next call sees.
            DecodeState state = new DecodeState();
            state.key = key;
            int length = chars.length;
            // Keeps one long per input char so the second pass can build the output without
            // calling the mapping method again.
            long[] decoded = new long[length];
            state.index = 0;
            // Set only on a reflective failure; the unwrap-and-throw code after the loops reads
            // it.
            Throwable failure;
            while (true) {
                // The 2-versus-85 choice is just the test state.index < chars.length. This loop
                // never changes state.index itself, so it ends only once the method invoked after
                // each char has moved the index past the end.
                if ((state.index < chars.length ? 2 : 85) == 2) {
                    int index = state.index;
                    char current = chars[state.index];
                    long longValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = state;
                        args[1] = state;
                        args[0] = (int) current;
                        // Lookups are cached by int id: the class load and name build run only on
                        // a cache miss, and the found Method is stored so later calls skip both.
                        Object method = ReflectionCache.methodCache.get(-1295052952);
                        if (method == null) {
                            // Color.red(0), complexToFloat(0) and combineMeasuredStates(0, 0) all
                            // yield 0 here, so loadClass receives 1575, char 0 and 31.
                            int classId = Color.red(0) + 1575;
                            float complexToFloat = TypedValue.complexToFloat(0);
                            Class owner = (Class) ReflectionCache.loadClass(classId,
                                    (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                    View.combineMeasuredStates(0, 0) + 31);
                            // Start and count are both 0, so buildKeyName returns a one-char name
                            // without reading keyTableB.
                            byte nameStart = (byte) 0;
                            byte nameLength = (byte) nameStart;
                            method = owner.getMethod(buildKeyName(nameStart, nameLength, (byte) (nameLength - 1)),
                                    int.class, Object.class, Object.class);
                            ReflectionCache.methodCache.put(-1295052952, method);
                        }
                        // The target takes (char code, state, state) and returns a boxed Long. A
                        // null receiver means it must be static.
                        longValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable ex) {
                        failure = ex;
                        break;
                    }
                    // The mask depends only on static state, so every char of one call is XORed
                    // with the same 64-bit value.
                    decoded[index] = longValue ^ (JalvoLiaOverlayCustomization.seed ^ 0xa74630cd95466ed9L);
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        // Both passes use id 2107743686, so whichever pass misses the cache first
                        // fills it for the other.
                        Object method = ReflectionCache.methodCache.get(2107743686);
                        if (method == null) {
                            // getMaxKeyCode() is far below 65536, and Color.blue(0) and
                            // getAbsoluteGravity(0, 0) are 0, so the arguments are 310, char 27667
                            // and 23. The second-pass lookup reaches the same triple:
                            // resolveSizeAndState gives 0, getPackedPositionChild(0L) gives -1,
                            // and indexOf on an empty string gives -1.
                            Class owner = (Class) ReflectionCache.loadClass(310 - (KeyEvent.getMaxKeyCode() >> 16),
                                    (char) (Color.blue(0) + 27667), Gravity.getAbsoluteGravity(0, 0) + 23);
                            // With seedD at 51, seedD & 5 is 1, so start 1 and count 0 again give
                            // a one-char name.
                            byte nameStart = (byte) (seedD & 5);
                            byte nameLength = (byte) (nameStart - 1);
                            method = owner.getMethod(buildKeyName(nameStart, nameLength, (byte) (nameLength - 1)),
                                    Object.class, Object.class);
                            ReflectionCache.methodCache.put(2107743686, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable ex) {
                        failure = ex;
                        break;
                    }
                    // sequenceB is recomputed from sequenceA plus 85, modulo 128, once per char.
                    int step = sequenceA + 85;
                    sequenceB = step % 128;
                    int stepParity = step % 2;
                    continue;
                }
                // Second pass: the shared index is reset to 0, and the same advance method walks
                // it again. Each stored long is narrowed to a char, which keeps only its low 16
                // bits.
                char[] plain = new char[length];
                state.index = 0;
                while (true) {
                    if (state.index >= chars.length) {
                        // The output has exactly as many chars as the input, because plain is
                        // sized from length.
                        result[0] = new String(plain);
                        return;
                    }
                    plain[state.index] = (char) (int) decoded[state.index];
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = ReflectionCache.methodCache.get(2107743686);
                        if (method == null) {
                            Class owner = (Class) ReflectionCache.loadClass(View.resolveSizeAndState(0, 0, 0) + 310,
                                    (char) (ExpandableListView.getPackedPositionChild(0L) + 27668),
                                    22 - TextUtils.indexOf("", '0', 0, 0));
                            byte nameStart = (byte) (seedD & 5);
                            byte nameLength = (byte) (nameStart - 1);
                            method = owner.getMethod(buildKeyName(nameStart, nameLength, (byte) (nameLength - 1)),
                                    Object.class, Object.class);
                            ReflectionCache.methodCache.put(2107743686, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable ex) {
                        failure = ex;
                        break;
                    }
                }
                // Reached only when a reflective call failed in the second pass; a first-pass
                // failure breaks straight out of the outer loop.
                break;
            }
            // Unwraps one level. For an InvocationTargetException from Method.invoke, the cause is
            // what the target method threw, so callers see that exception rather than the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow lets a checked Throwable leave this method, which declares no throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns a four-slot array. Slots 0, 1 and 3 are one-element int arrays, and slot 2 is null.
     * Slot 0 is always value. Slot 1 is value, value ^ 1 or value ^ 0xa. Slot 3 is the Integer
     * returned by the method cached under -1163460579, called as (token, mode, seedArg). Checked
     * over every return, mode is 16 exactly when slot 1 differs from value, and 0 otherwise.
     */
    public static Object[] buildReflectionArgs(Context context, int value, int token) {
        try {
            Throwable failure;
            failed: {
                // A null context takes this early path, because the 47 result differs from 68. No
                // context data is read, slot 1 stays equal to value, and mode is 0.
                if ((context == null ? 47 : 68) != 68) {
                    Object[] result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    ((int[]) result[0])[0] = value;
                    ((int[]) result[1])[0] = value;
                    result[2] = null;
                    // seedArg is a fixed mix of bitwise and arithmetic steps on value alone, so a
                    // given value always yields the same third argument here. Each return path has
                    // its own formula.
                    int seedArg = 1069936526 + (0x46edd576 | ~(0xab0d1eaf | value)) * 262 - 2047969184
                            + (~(~value | 0xab0d1eaf) | 0x20d1426 | 0x44e0c150) * 262;
                    int intValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = seedArg;
                        args[1] = 0;
                        args[0] = token;
                        Object method = ReflectionCache.methodCache.get(-1163460579);
                        if (method == null) {
                            // getThreadPriority returns a value in -20..19, so adding 20 and
                            // shifting right by 6 gives 0. elapsedRealtimeNanos is positive, so
                            // its sign is 1. The triple is therefore 1653, char 57795 and 24.
                            int classId = 1653 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                            char classKey = (char) (57795 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class owner = (Class) ReflectionCache.loadClass(classId, classKey,
                                    25 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
                            // seedB & 0xb is 2 after static init, so start 2 and count 2 - 2 = 0
                            // ask decodeName for a one-char name.
                            byte nameStart = (byte) (seedB & 0xb);
                            byte nameLength = (byte) (nameStart - 2);
                            Object[] name = new Object[1];
                            decodeName(nameStart, nameLength, (byte) nameLength, name);
                            method = owner.getMethod((String) name[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-1163460579, method);
                        }
                        // The target is a static method with three int parameters and an Integer
                        // result; that result lands in slot 3.
                        intValue = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable ex) {
                        failure = ex;
                        // break failed jumps to the unwrap-and-throw code after the labeled block,
                        // so no partially filled array is returned.
                        break failed;
                    }
                    ((int[]) result[3])[0] = intValue;
                    return result;
                }
                // Holds the result of a no-argument method called on the context; its int field is
                // tested below.
                Object info;
                try {
                    // lastIndexOf on an empty string gives -1. Since (x ^ k) + ((x & k) << 1)
                    // equals x + k, the key is 0xb4b6 - 1.
                    int lastIndexOf = TextUtils.lastIndexOf("", '0');
                    Object[] className = new Object[1];
                    decodeText("",
                            (lastIndexOf ^ 0xb4b6) + ((lastIndexOf & 0xb4b6) << 1), className);
                    // The decoded class is loaded by name, and a decoded no-argument method on it
                    // is invoked on the context. A failure here is unwrapped and thrown directly
                    // rather than routed through the failed label.
                    Class<?> contextClass = Class.forName((String) className[0]);
                    // getLongPressTimeout() is well under 65536, so the shift gives 0. The term
                    // chain then turns value alone into the key for the method-name text.
                    int noise = ViewConfiguration.getLongPressTimeout() >> 16;
                    int term3 = noise * -109;
                    int term4 = ~noise;
                    int term5 = value ^ 0xda05 | value & 0xda05;
                    int term6 = ~(term5 & ~0) & (term5 | 0xffffffff);
                    int term7 = (term3 ^ 0x5e882b) + ((term3 & 0x5e882b) << 1) - ~-(-((term4 ^ term6 | term6 & term4) * -220)) - 1;
                    int term8 = ~(noise | 0xda05);
                    int term9 = term5 & 0 | ~term5 & ~0;
                    int term10 = -(-((term8 ^ term9 | term8 & term9) * 220));
                    int term11 = noise & 0 | term4 & ~0;
                    int term12 = 0xda05 & term11 | term11 ^ 0xda05;
                    int term13 = (term12 | 0xffffffff) & ~(term12 & ~0);
                    int term14 = ~0xda05 & noise | 0xffff25fa ^ noise;
                    int term15 = (term14 | 0xffffffff) & ~(term14 & ~0);
                    Object[] methodName = new Object[1];
                    decodeText("",
                            (term7 ^ term10) + ((term7 & term10) << 1) + (term13 & term15 | term13 ^ term15) * 110, methodName);
                    // Reflection treats null parameter types and null arguments as empty lists, so
                    // this calls a no-argument method on context.
                    info = contextClass.getMethod((String) methodName[0], null).invoke(context, null);
                } catch (Throwable ex) {
                    Throwable cause = ex.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw ex;
                }
                // PointF.length(0, 0) is 0, so sign is 0, and the key built below depends only on
                // value.
                float length = PointF.length(0.0F, 0.0F);
                int sign = -(length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
                int term3 = ~0x7121 & sign | 0xffff8ede ^ sign;
                int term4 = ~(value ^ 0x7121 | value & 0x7121);
                int term5 = sign * -391 - 5647394 - 1 + (~term3 & ~0 | term3 & 0 | term4) * -196;
                int term6 = -(-((sign | 0x7121) * 392));
                int term7 = (term5 ^ term6) + ((term5 & term6) << 1);
                int term8 = ~sign & ~0 | sign & 0;
                int term9 = term8 & ~0x7121 | term8 ^ 0xffff8ede;
                int term10 = ~term9 & ~0 | term9 & 0;
                int term11 = (term10 & term4 | term10 ^ term4) * 196;
                Object[] infoClassName = new Object[1];
                // (a & b) + (a | b) equals a + b, so the key passed is term7 + term11.
                decodeText("",
                        (term7 & term11) + (term11 | term7), infoClassName);
                Class<?> infoClass = Class.forName((String) infoClassName[0]);
                // getTouchSlop() >> 8 is 0, and ~-(-0) is -1, so the key is 14563 + 1 - 1 = 14563
                // for every call.
                int fieldKey = 14563 - ~-(-(ViewConfiguration.getTouchSlop() >> 8)) - 1;
                Object[] fieldName = new Object[1];
                decodeText("", fieldKey, fieldName);
                // The ternary and the != 1 test invert twice, so flagSet is 1 exactly when the
                // field's bit with mask 2 is set.
                int flagSet;
                if (((infoClass.getField((String) fieldName[0]).getInt(info) & 2) != 0 ? 0 : 1) != 1) {
                    int flag = JalvoLiaOverlayCustomization.flagD;
                    // ((f | 9) << 1) - (f ^ 9) equals f + 9. For example, f = 1 gives 18 - 8 = 10,
                    // which is stored modulo 128 in flagB.
                    int counter = ((flag | 9) << 1) - (flag ^ 9);
                    JalvoLiaOverlayCustomization.flagB = counter % 128;
                    int parity = counter % 2;
                    flagSet = 1;
                } else {
                    flagSet = 0;
                }
                // Filled by one of the two branches below and tested against value right after.
                Object[] result;
                if (flagSet != 0) {
                    int counter = JalvoLiaOverlayCustomization.flagD + 2 - 1;
                    JalvoLiaOverlayCustomization.flagB = counter % 128;
                    int parity = counter % 2;
                    // value & ~1 | ~value & 1 is value ^ 1, so slot 1 gets value with its lowest
                    // bit flipped; for example, 6 becomes 7. On this branch slot 1 therefore never
                    // equals value.
                    int inverted = ~value;
                    result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    ((int[]) result[0])[0] = value;
                    ((int[]) result[1])[0] = value & ~1 | inverted & 1;
                    result[2] = null;
                    int term17 = ~(0x1bc60889 | inverted | 0x4b4c0ced);
                    int seedArg = 368689404 + (~(0xb4b3f312 | value) | 0xb440889 | term17) * -470 + (term17 | ~(0xbff7fb9b | value)) * 470;
                    int intValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = seedArg;
                        // Mode 16 pairs with the flipped slot 1; the clear-bit branch passes 0.
                        args[1] = 16;
                        args[0] = token;
                        Object method = ReflectionCache.methodCache.get(-1163460579);
                        if (method == null) {
                            int classId = View.combineMeasuredStates(0, 0) + 1653;
                            double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            Class owner = (Class) ReflectionCache.loadClass(classId,
                                    (char) ((convertQuartSecToDecDegrees > 0.0 ? 1
                                    : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 57795),
                                    24 - (ViewConfiguration.getWindowTouchSlop() >> 8));
                            byte nameStart = (byte) (seedB & 0xb);
                            byte nameLength = (byte) (nameStart - 2);
                            Object[] name = new Object[1];
                            decodeName(nameStart, nameLength, (byte) nameLength, name);
                            method = owner.getMethod((String) name[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-1163460579, method);
                        }
                        intValue = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable ex) {
                        failure = ex;
                        break failed;
                    }
                    ((int[]) result[3])[0] = intValue;
                    int flag = JalvoLiaOverlayCustomization.flagB;
                    // The same or/xor identity makes flagD equal to (flagB + 0x23) % 128.
                    int next = ((flag | 0x23) << 1) - (flag ^ 0x23);
                    JalvoLiaOverlayCustomization.flagD = next % 128;
                    int nextParity = next % 2;
                } else {
                    // With the bit clear, slot 1 stays equal to value and mode is 0.
                    result = new Object[4];
                    result[0] = new int[1];
                    result[1] = new int[1];
                    result[3] = new int[1];
                    ((int[]) result[0])[0] = value;
                    ((int[]) result[1])[0] = value;
                    result[2] = null;
                    int masked = value | 0x2f18bfee;
                    int seedArg = -1555793198 + (~masked | 0xc806aa77) * -465 + (0x2f18bfee | ~(0xc806aa77 | value)) * 930
                            + (masked | 0xc806aa77) * 465;
                    int intValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = seedArg;
                        args[1] = 0;
                        args[0] = token;
                        Object method = ReflectionCache.methodCache.get(-1163460579);
                        if (method == null) {
                            int classId = TextUtils.indexOf("", '0') + 1654;
                            char classKey = (char) (57795 - View.resolveSize(0, 0));
                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                            Class owner = (Class) ReflectionCache.loadClass(classId, classKey,
                                    (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 25);
                            byte nameStart = (byte) (seedB & 0xb);
                            byte nameLength = (byte) (nameStart - 2);
                            Object[] name = new Object[1];
                            decodeName(nameStart, nameLength, (byte) nameLength, name);
                            method = owner.getMethod((String) name[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-1163460579, method);
                        }
                        intValue = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable ex) {
                        failure = ex;
                        break failed;
                    }
                    ((int[]) result[3])[0] = intValue;
                }
                // Only the set-bit result has slot 1 differing from value, so it is returned here.
                // The clear-bit case goes on to the Set, API-level and comparison checks.
                if (((int[]) result[1])[0] != value) {
                    int flag = JalvoLiaOverlayCustomization.flagD;
                    int counter = ((flag | 0x6b) << 1) - (flag ^ 0x6b);
                    JalvoLiaOverlayCustomization.flagB = counter % 128;
                    if ((counter % 2 != 0 ? 4 : 39) == 4) {
                        try {
                            ((Object) null).hashCode();
                        } catch (Throwable ex) {
                            throw ex;
                        }
                    }
                    return result;
                }
                // Filled by a cached static no-argument method; membership of two static field
                // values in this Set decides whether the API-30 test is reached.
                Set set;
                try {
                    Object method = ReflectionCache.methodCache.get(-875881903);
                    if (method == null) {
                        Class owner = (Class) ReflectionCache.loadClass(1384 - ExpandableListView.getPackedPositionChild(0L),
                                (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                24 - (ViewConfiguration.getScrollBarSize() >> 8));
                        byte nameStart = (byte) 0;
                        byte nameLength = (byte) nameStart;
                        Object[] name = new Object[1];
                        decodeName(nameStart, nameLength, (byte) nameLength, name);
                        method = owner.getMethod((String) name[0], null);
                        ReflectionCache.methodCache.put(-875881903, method);
                    }
                    set = (Set) ((Method) method).invoke(null, null);
                } catch (Throwable ex) {
                    failure = ex;
                    break failed;
                }
                // getBitsPerPixel(0) is -1 and getElapsedCpuTime is positive, so this loads with
                // 1385, char 0 and 24, the same arguments as the Set lookup above.
                int holderId = 1384 - ImageFormat.getBitsPerPixel(0);
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                Class holder = (Class) ReflectionCache.loadClass(holderId, (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)),
                        (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 25);
                // keyStart, keyLength and keyPosition are reused by both -722760399 lookups
                // further down, so changing them changes those method names as well.
                byte keyStart = (byte) 1;
                byte keyLength = (byte) (keyStart - 1);
                byte keyPosition = (byte) keyLength;
                Object[] constantName = new Object[1];
                decodeName(keyStart, keyLength, keyPosition, constantName);
                sdkCheck: {
                    // The API-30 test is reached when the set holds the first field value.
                    // Otherwise a second field from a class loaded with the same arguments is
                    // tried, and on the even-counter branch the test is skipped when that value is
                    // absent too.
                    if ((!set.contains(holder.getField((String) constantName[0]).get(null)) ? 0 : 1) == 0) {
                        int counter = JalvoLiaOverlayCustomization.flagD + 7;
                        JalvoLiaOverlayCustomization.flagB = counter % 128;
                        if (counter % 2 != 0) {
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class other = (Class) ReflectionCache.loadClass(1386
                                    - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                    (char) Color.alpha(0), Color.blue(0) + 24);
                            byte otherStart = (byte) 3;
                            byte otherLength = (byte) (otherStart - 3);
                            Object[] otherName = new Object[1];
                            decodeName(otherStart, otherLength, (byte) otherLength, otherName);
                            boolean contains = set.contains(other.getField((String) otherName[0]).get(null));
                            int choice;
                            try {
                                int crash = 78 / 0;
                                choice = contains ? 73 : 6;
                            } catch (Throwable ex) {
                                throw ex;
                            }
                            if (choice == 6) {
                                break sdkCheck;
                            }
                        } else {
                            Class other = (Class) ReflectionCache.loadClass(1385 - (android.os.Process.myPid() >> 22),
                                    (char) (ViewConfiguration.getEdgeSlop() >> 16),
                                    (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 24);
                            byte otherStart = (byte) 3;
                            byte otherLength = (byte) (otherStart - 3);
                            Object[] otherName = new Object[1];
                            decodeName(otherStart, otherLength, (byte) otherLength, otherName);
                            if ((set.contains(other.getField((String) otherName[0]).get(null)) ? 0 : 1) != 0) {
                                break sdkCheck;
                            }
                        }
                    }
                    // On API level 30 this returns early with slot 1 equal to value and mode 0,
                    // skipping the property and hash comparisons.
                    if (Build.VERSION.SDK_INT == 30) {
                        Object[] fallback = new Object[4];
                        fallback[0] = new int[1];
                        fallback[1] = new int[1];
                        fallback[3] = new int[1];
                        ((int[]) fallback[0])[0] = value;
                        ((int[]) fallback[1])[0] = value;
                        fallback[2] = null;
                        int inverted = ~value;
                        int seedArg = 1243384050 + (value | 0x34b627cb) * 140 + (~(0x34b627cb | inverted) | 0x249c820) * -280
                                + (~(value | 0xfdb637df) | (~(0x325bedab | inverted) | 0x4a40240)) * 140;
                        int intValue;
                        try {
                            Object[] args = new Object[3];
                            args[2] = seedArg;
                            args[1] = 0;
                            args[0] = token;
                            Object method = ReflectionCache.methodCache.get(-1163460579);
                            if (method == null) {
                                float maxVolume = AudioTrack.getMaxVolume();
                                Class owner = (Class) ReflectionCache.loadClass(1654 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                        (char) (57795 - (ViewConfiguration.getTapTimeout() >> 16)),
                                        TextUtils.lastIndexOf("", '0') + 25);
                                byte nameStart = (byte) (seedB & 0xb);
                                byte nameLength = (byte) (nameStart - 2);
                                Object[] name = new Object[1];
                                decodeName(nameStart, nameLength, (byte) nameLength, name);
                                method = owner.getMethod((String) name[0], int.class, int.class, int.class);
                                ReflectionCache.methodCache.put(-1163460579, method);
                            }
                            intValue = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable ex) {
                            failure = ex;
                            break failed;
                        }
                        ((int[]) fallback[3])[0] = intValue;
                        return fallback;
                    }
                }
                // Decided by exactly one of three outcomes: the property compare, the hash
                // compare, or an exception, which clears it.
                boolean equals;
                // Control labels: matched is left with equals already set, notMatched falls
                // through to equals = false, and newerSdk sends API levels above 33 to the hash
                // path instead of the property compare.
                matched: {
                    notMatched: {
                        Exception error;
                        newerSdk: {
                            try {
                                if (Build.VERSION.SDK_INT > 33) {
                                    break newerSdk;
                                }
                                // Color.green(0) is 0 and ~-0 is -1, so the key is 58211 + 1 - 1 =
                                // 58211 for every call.
                                int propertyKey = 58211 - ~-Color.green(0) - 1;
                                Object[] propertyName = new Object[1];
                                decodeText("", propertyKey,
                                        propertyName);
                                String property = (String) propertyName[0];
                                Object propertyValue;
                                try {
                                    Object[] args = {property};
                                    Object method = ReflectionCache.methodCache.get(380461769);
                                    if (method == null) {
                                        int classId = 1606 - View.resolveSizeAndState(0, 0, 0);
                                        long cpuTime = android.os.Process.getElapsedCpuTime();
                                        Class owner = (Class) ReflectionCache.loadClass(classId,
                                                (char) (4723
                                                - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1)),
                                                24 - TextUtils.getTrimmedLength(""));
                                        byte nameStart = (byte) (seedB & 0xb);
                                        byte nameLength = (byte) (nameStart - 2);
                                        Object[] name = new Object[1];
                                        decodeName(nameStart, nameLength, (byte) nameLength, name);
                                        method = owner.getMethod((String) name[0], String.class);
                                        ReflectionCache.methodCache.put(380461769, method);
                                    }
                                    // A static method taking one String supplies the value
                                    // compared below. If it returns null, the equals call throws,
                                    // and the catch routes to notMatched, so equals ends false.
                                    propertyValue = ((Method) method).invoke(null, args);
                                } catch (Throwable ex) {
                                    Throwable cause = ex.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw ex;
                                }
                                // getJumpTapTimeout() >> 16 is 0, so this chain turns value alone
                                // into the key for the expected text.
                                int noise = ViewConfiguration.getJumpTapTimeout() >> 16;
                                int term17 = noise * 70;
                                int term18 = (term17 ^ 0xffed9abc) + ((term17 & ~0x126543) << 1);
                                int term19 = ~(noise & ~0) & (noise | 0xffffffff);
                                int term20 = term19 ^ 0xffffbabe | term19 & ~0x4541;
                                int term21 = term20 & value | term20 ^ value;
                                int term22 = ~term21 & ~0 | term21 & 0;
                                int term23 = noise ^ 0x4541 | noise & 0x4541;
                                int term24 = term23 & value | term23 ^ value;
                                int term25 = (term24 | 0xffffffff) & ~(term24 & ~0);
                                int term26 = (term22 & term25 | term22 ^ term25) * 69;
                                int term27 = (term18 & term26) + (term26 | term18);
                                int term28 = noise & 0 | ~noise & ~0;
                                int term29 = term28 & 0x4541 | term28 ^ 0x4541;
                                int term30 = ~(term19 & value | term19 ^ value) | (term29 | 0xffffffff) & ~(term29 & ~0);
                                int term31 = value ^ 0x4541 | value & 0x4541;
                                int term32 = ~term31 & ~0 | term31 & 0;
                                int term33 = -(-((term30 & term32 | term30 ^ term32) * -69));
                                int term34 = noise & ~0x4541 | 0xffffbabe ^ noise;
                                Object[] expected = new Object[1];
                                decodeText("", (term27 ^ term33) + ((term33 & term27) << 1) - ~-(-((~term34 & ~0 | term34 & 0) * 69)) - 1,
                                        expected);
                                // Any Exception from decoding, lookup or invocation in this try is
                                // caught and counts as not matched rather than propagating.
                                equals = propertyValue.equals((String) expected[0]);
                            } catch (Exception ex) {
                                error = ex;
                                break notMatched;
                            }
                            int counter = JalvoLiaOverlayCustomization.flagD + 33;
                            JalvoLiaOverlayCustomization.flagB = counter % 128;
                            int parity = counter % 2;
                            break matched;
                        }
                        // flagB + 104 - 1 is flagB + 103. If that sum is odd, the code decodes one
                        // string and goes to the hash step after the direct label; if even, it
                        // hashes a different decoded string inline.
                        int step = JalvoLiaOverlayCustomization.flagB + 104 - 1;
                        JalvoLiaOverlayCustomization.flagD = step % 128;
                        int stepParity = step % 2;
                        checked: {
                            // Set only on the odd path and hashed after the direct label exits.
                            String hashInput;
                            direct: {
                                long longValue;
                                try {
                                    if ((stepParity == 0 ? 5 : 26) == 26) {
                                        int shift = -(ViewConfiguration.getDoubleTapTimeout() >> 16);
                                        Object[] decoded = new Object[1];
                                        decodeText("",
                                                ((shift | 0x438b) << 1) - (shift ^ 0x438b), decoded);
                                        hashInput = (String) decoded[0];
                                        break direct;
                                    }
                                    // The key is 17793 divided, with integer division, by the
                                    // double-tap timeout minus 93.
                                    int divided = 17793 / (ViewConfiguration.getDoubleTapTimeout() - 93);
                                    Object[] decoded = new Object[1];
                                    decodeText("",
                                            divided, decoded);
                                    String input = (String) decoded[0];
                                    try {
                                        Object[] args = {input};
                                        Object method = ReflectionCache.methodCache.get(-722760399);
                                        if (method == null) {
                                            Class owner = (Class) ReflectionCache.loadClass(Color.red(0) + 1745,
                                                    (char) (39283 - TextUtils.indexOf("", "", 0, 0)),
                                                    (ViewConfiguration.getFadingEdgeLength() >> 16) + 24);
                                            Object[] name = new Object[1];
                                            // Reuses the key inputs of the field-name lookup
                                            // above, so the name is built from the same start,
                                            // count and position.
                                            decodeName(keyStart, keyLength, keyPosition, name);
                                            method = owner.getMethod((String) name[0], String.class);
                                            ReflectionCache.methodCache.put(-722760399, method);
                                        }
                                        // The cached one-String static method returns a long,
                                        // which is mixed with value below.
                                        longValue = (Long) ((Method) method).invoke(null, args);
                                    } catch (Throwable ex) {
                                        Throwable cause = ex.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw ex;
                                    }
                                } catch (Exception ex) {
                                    error = ex;
                                    break notMatched;
                                }
                                // These longs combine longValue, value and the constant through
                                // OR/XOR terms into mixed, from which a high and a low int are
                                // cut.
                                long constant = 1281363923;
                                long wideValue = value;
                                long factor = 859;
                                long allOnes = -1;
                                long invertedValue = wideValue ^ allOnes;
                                long invertedLong = longValue ^ allOnes;
                                long mixed = 860 * constant + -858 * longValue + -859 * (constant | wideValue)
                                        + ((invertedValue | constant) ^ allOnes | (constant ^ allOnes | invertedLong | wideValue) ^ allOnes) * factor
                                        + factor * ((invertedLong | constant) ^ allOnes | (invertedLong | invertedValue) ^ allOnes) + 370483549;
                                int inverted = ~value;
                                int masked = ~(0x63e0055a | value);
                                // Because + binds tighter than &, the whole sum after & is the
                                // mask applied to (int)(mixed << 10); the same holds for the low
                                // part's mask.
                                int high = (int) (mixed << 10) & 786176458 + (~(0x63e0055a | inverted) | 0x415a0a0) * -245
                                        + masked * -245 + (0xb98a5b05 | masked) * 245;
                                int low = (int) mixed & -1795033903
                                        + (~(0x92b987a1 | inverted | 0x3d0f31f7) | ~(0x7d4f79ff | value)) * 988 - 132775236
                                        + (~(0x3d0f31f7 | inverted | 0x6d46785e) | (~(0x92b987a1 | value) | 0x2d063056)) * 988;
                                // (h & l | h ^ l) is h | l. For example, h = 0 and l = 1 gives 1
                                // and a match, while h = 1 and l = 2 gives 3 and no match.
                                if ((high & low | high ^ low) == 1) {
                                    equals = true;
                                    break matched;
                                }
                                // A failed hash leaves checked and falls through to the flagD
                                // update and equals = false.
                                break checked;
                            }
                            int outcome;
                            try {
                                Object[] args = {hashInput};
                                Object method = ReflectionCache.methodCache.get(-722760399);
                                if (method == null) {
                                    int classId = 1744 - (byte) KeyEvent.getModifierMetaStateMask();
                                    char classKey = (char) ((ViewConfiguration.getTouchSlop() >> 8) + 39283);
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    Class owner = (Class) ReflectionCache.loadClass(classId, classKey,
                                            (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 23);
                                    Object[] name = new Object[1];
                                    decodeName(keyStart, keyLength, keyPosition, name);
                                    method = owner.getMethod((String) name[0], String.class);
                                    ReflectionCache.methodCache.put(-722760399, method);
                                }
                                // Same cached method as the inline path, here applied to the
                                // string decoded on the odd path.
                                long longValue = (Long) ((Method) method).invoke(null, args);
                                long constant = 1148413780;
                                long allOnes = -1;
                                long invertedConstant = constant ^ allOnes;
                                long factor = 433;
                                long wideValue = value;
                                // Same shape as the inline hash but with its own constants; the
                                // high part uses (int)(mixed >> 32), the upper 32 bits.
                                long mixed = -432 * constant + 434 * longValue + ((invertedConstant | wideValue ^ allOnes | longValue) ^ allOnes) * factor
                                        + -433 * (invertedConstant | (longValue ^ allOnes | wideValue) ^ allOnes)
                                        + factor * ((invertedConstant | wideValue) ^ allOnes | (longValue | constant) ^ allOnes) + 503433692;
                                int inverted = ~value;
                                int maskedHigh = 0x6910280b | inverted;
                                // As above, + binds tighter than &, so everything after & forms
                                // one mask.
                                int high = (int) (mixed >> 32) & 229865402 + ~(0xec9a2d9f | maskedHigh) * 52
                                        + (~maskedHigh | (~(0x1365d260 | inverted) | 0x848a0594)) * -52
                                        + (~(0x96efd7f4 | inverted) | 0x1000000) * 52;
                                int maskedLow = 0xfc9ba13e | inverted;
                                int low = (int) mixed & -1738041619
                                        + (0xac9a0116 | ~(0x3645ec1 | inverted) | ~(0x5245f6e8 | inverted)) * -1136
                                        + (~(0x3645ec1 | value) | ~(0x5245f6e8 | value) | ~(maskedLow | 0xadba0917)) * -568
                                        + (~maskedLow | ~(0xadba0917 | inverted) | ~(0x5365fee9 | value)) * 568;
                                // outcome is 0 only when high | low is exactly 1; the test below
                                // turns that into equals = true.
                                outcome = (high & low | high ^ low) == 1 ? 0 : 1;
                            } catch (Throwable ex) {
                                // Failures are unwrapped first. An Exception cause goes to
                                // notMatched, while a non-Exception cause such as an Error escapes
                                // this catch and reaches the outer rethrow.
                                try {
                                    Throwable cause = ex.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw ex;
                                } catch (Exception inner) {
                                    error = inner;
                                    break notMatched;
                                }
                            }
                            if (outcome != 1) {
                                equals = true;
                                break matched;
                            }
                        }
                        // On the no-match path, flagD becomes (flagB + 0x71) % 128 before equals
                        // is cleared.
                        int flag = JalvoLiaOverlayCustomization.flagB;
                        int next = ((flag | 0x71) << 1) - (flag ^ 0x71);
                        JalvoLiaOverlayCustomization.flagD = next % 128;
                        int nextParity = next % 2;
                    }
                    equals = false;
                }
                // A match returns slot 1 as value ^ 0xa with mode 16; the counter update
                // beforehand is flagB + 0x5d, modulo 128.
                if ((equals ? 1 : 0) != 0) {
                    int flag = JalvoLiaOverlayCustomization.flagB;
                    int counter = (flag ^ 0x5d) + ((flag & 0x5d) << 1);
                    JalvoLiaOverlayCustomization.flagD = counter % 128;
                    int parity = counter % 2;
                    // value & ~0xa | ~value & 0xa is value ^ 0xa. For example, 5 (0101) becomes 15
                    // (1111).
                    int inverted = ~value;
                    Object[] flagged = new Object[4];
                    flagged[0] = new int[1];
                    flagged[1] = new int[1];
                    flagged[3] = new int[1];
                    ((int[]) flagged[0])[0] = value;
                    ((int[]) flagged[1])[0] = value & ~0xa | inverted & 0xa;
                    flagged[2] = null;
                    int seedArg = 865970542 + (~(value | 0x4f29baf) | 0x99000410) * 305
                            + (~(0x4f29baf | inverted) | 0x9de08638) * 305;
                    int intValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = seedArg;
                        args[1] = 16;
                        args[0] = token;
                        Object method = ReflectionCache.methodCache.get(-1163460579);
                        if (method == null) {
                            Class owner = (Class) ReflectionCache.loadClass((ViewConfiguration.getTouchSlop() >> 8) + 1653,
                                    (char) (57794 - android.os.Process.getGidForName("")),
                                    24 - TextUtils.getCapsMode("", 0, 0));
                            byte nameStart = (byte) (seedB & 0xb);
                            byte nameLength = (byte) (nameStart - 2);
                            Object[] name = new Object[1];
                            decodeName(nameStart, nameLength, (byte) nameLength, name);
                            method = owner.getMethod((String) name[0], int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-1163460579, method);
                        }
                        intValue = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable ex) {
                        failure = ex;
                        break failed;
                    }
                    ((int[]) flagged[3])[0] = intValue;
                    return flagged;
                }
                // Default result when no comparison matched: slot 1 equals value and mode is 0.
                Object[] plain = new Object[4];
                plain[0] = new int[1];
                plain[1] = new int[1];
                plain[3] = new int[1];
                ((int[]) plain[0])[0] = value;
                ((int[]) plain[1])[0] = value;
                plain[2] = null;
                int inverted = ~value;
                int seedArg = 1822586590 + (~(0xcda22c3f | inverted | 0x34b441b6) | ~(0x36fdd3f6 | value)) * 988 - 739216676
                        + (~(0x34b441b6 | inverted | 0x325dd3c0) | (~(value | 0xcda22c3f) | 0x30144180)) * 988;
                int intValue;
                try {
                    Object[] args = new Object[3];
                    args[2] = seedArg;
                    args[1] = 0;
                    args[0] = token;
                    Object method = ReflectionCache.methodCache.get(-1163460579);
                    if (method == null) {
                        Class owner = (Class) ReflectionCache.loadClass(MotionEvent.axisFromString("") + 1654, (char) (57795 - Color.blue(0)),
                                View.MeasureSpec.getMode(0) + 24);
                        byte nameStart = (byte) (seedB & 0xb);
                        byte nameLength = (byte) (nameStart - 2);
                        Object[] name = new Object[1];
                        decodeName(nameStart, nameLength, (byte) nameLength, name);
                        method = owner.getMethod((String) name[0], int.class, int.class, int.class);
                        ReflectionCache.methodCache.put(-1163460579, method);
                    }
                    intValue = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable ex) {
                    failure = ex;
                    break failed;
                }
                ((int[]) plain[3])[0] = intValue;
                int lastFlag = JalvoLiaOverlayCustomization.flagB;
                // (f ^ 0xb) + ((f & 0xb) << 1) equals f + 11. For example, f = 4 gives 15 + 0 =
                // 15, stored modulo 128 in flagD.
                int lastCounter = (lastFlag ^ 0xb) + ((lastFlag & 0xb) << 1);
                JalvoLiaOverlayCustomization.flagD = lastCounter % 128;
                int lastParity = lastCounter % 2;
                return plain;
            }
            // Every break failed lands here. The reflective failure's cause is thrown when
            // present, otherwise the failure itself.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Builds a lookup name from keyTableB.
    private static String buildKeyName(short start, int count, byte position) {
        // Produces count * 3 + 1 chars. The first is start * 2 + 117, and each later one subtracts
        // the next keyTableB entry from the running value. Every call in this class passes count
        // 0, so only the first byte is written and the table is never indexed.
        byte[] table = keyTableB;
        int length = count * 3 + 1;
        int index = position + 4;
        int current = start * 2 + 117;
        byte[] bytes = new byte[length];
        int written;
        // Only when the table is null is the first value replaced by length minus the start value.
        if (table == null) {
            current = -current + length;
            written = 0;
        } else {
            written = 0;
        }
        while (true) {
            bytes[written] = (byte) current;
            if (++written == length) {
                // String(byte[], int hibyte) forms each char as (hibyte << 8) | (b & 0xff). With
                // hibyte 0, every char lies in 0..255, so negative bytes become 128..255.
                return new String(bytes, 0);
            }
            index++;
            // index is bumped before the read, so the first entry used is position + 5.
            current = -table[index] + current;
        }
    }

    // Builds a lookup name from keyTableA into result[0].
    private static void decodeName(short start, byte count, int position, Object[] result) {
        // Same scheme as buildKeyName, but on keyTableA: the first value is start + 97, and index
        // starts at 3 - position * 4 and is pre-incremented, so the first entry read is 4 -
        // position * 4. Every call here passes count 0, so the name is one char and the table is
        // never indexed.
        byte[] table = keyTableA;
        int current = start + 97;
        int index = 3 - position * 4;
        int length = count * 3 + 1;
        byte[] bytes = new byte[length];
        int written;
        if (table == null) {
            // Only for a null table is the start value shifted down by index.
            current += -index;
            written = 0;
        } else {
            written = 0;
        }
        while (true) {
            bytes[written] = (byte) current;
            if (++written == length) {
                result[0] = new String(bytes, 0);
                return;
            }
            index++;
            current += -table[index];
        }
    }

    /**
     * Runs in the static block after initKeyTableB. The seedB it sets feeds every seedB & 0xb mask
     * in buildReflectionArgs.
     */
    static void initKeyTableA() {
        keyTableA = new byte[]{};
        seedB = 182;
    }

    /**
     * Runs first among the static init calls. The seedD it sets feeds the seedD & 5 masks in
     * decodeText.
     */
    static void initKeyTableB() {
        keyTableB = new byte[]{};
        seedD = 51;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged.
        // The RuntimeException return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
