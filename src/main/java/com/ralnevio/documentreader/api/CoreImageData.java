/*
 * Carries one image and its capture attributes to and from the native core by reflection, so this
 * code compiles without the core's ImageResult class. getImageResult creates an ImageResult and
 * copies public non-final fields into it by name; setImageResult copies matching fields back;
 * getImageResultClass only looks the class up.
 */
package com.ralnevio.documentreader.api;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The public field names must match the public fields of com.ralnevio.core.ImageResult exactly. A
 * renamed or unmatched field is only logged and is not passed across.
 */
class CoreImageData {
    public int width;
    public int height;
    public byte[] imgBytes;
    public int type;
    public int light;
    public int exposure;
    public double exposureTime;
    public int iso;
    public int pageIndex;

    /**
     * Throws NullPointerException when the core class is absent, but returns null when the class
     * exists and cannot be instantiated, so callers face two distinct failure forms.
     */
    Object getImageResult() {
        Object instance = null;

        Class<?> imageResultClass;
        try {
            imageResultClass = Class.forName("com.ralnevio.core.ImageResult");
        } catch (ClassNotFoundException e) {
            throw new NullPointerException("Core API is absent. You should include Core API to your project.");
        }
        try {
            instance = imageResultClass.newInstance();
        } catch (InstantiationException e) {
            DocumentReader.Instance().LOG.d(e);
        } catch (IllegalAccessException e) {
            DocumentReader.Instance().LOG.d(e);
        }

        if (instance == null) return null;

        // copy public non-final fields by name into the core object
        Field[] fields = getClass().getFields();
        for (Field field : fields) {
            if (!Modifier.isFinal(field.getModifiers())) {
                try {
                    Field targetField = imageResultClass.getField(field.getName());
                    targetField.set(instance, field.get(this));
                } catch (IllegalAccessException e) {
                    DocumentReader.Instance().LOG.d(e);
                } catch (NoSuchFieldException e) {
                    DocumentReader.Instance().LOG.d(e);
                }
            }
        }

        return instance;
    }

    /**
     * Mirror of getImageResult that iterates the core object's fields. Core fields with no
     * counterpart here are logged and skipped, and fields that exist only here keep their current
     * values.
     */
    void setImageResult(Object imageResult) {
        Field[] fields = imageResult.getClass().getFields();
        for (Field field : fields) {
            if (!Modifier.isFinal(field.getModifiers())) {
                try {
                    Field targetField = getClass().getField(field.getName());
                    targetField.set(this, field.get(imageResult));
                } catch (IllegalAccessException e) {
                    DocumentReader.Instance().LOG.d(e);
                } catch (NoSuchFieldException e) {
                    DocumentReader.Instance().LOG.d(e);
                }
            }
        }
    }

    /**
     * Returns null instead of throwing when the core class is missing, unlike getImageResult.
     */
    static Class getImageResultClass() {
        Class<?> imageResultClass = null;

        try {
            imageResultClass = Class.forName("com.ralnevio.core.ImageResult");
        } catch (ClassNotFoundException e) {
            DocumentReader.Instance().LOG.d(e);
        }

        return imageResultClass;
    }
}
