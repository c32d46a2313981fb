/*
 * Turns a SelfAdData into Base64 text by Java serialization, and back. NO_WRAP keeps the text on
 * one line, and both sides must use the same flag.
 */
package com.cy.util;

import android.util.Base64;

import com.pelbeza.model.SelfAdData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * A self ad as text for an Intent extra, and back.
 */
public class SelfAdSerializer {

    public static String serialize(SelfAdData adData) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(adData);
        // Closing flushes the object stream's buffer before the bytes are read.
        out.close();
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static SelfAdData deserialize(String text) throws IOException, ClassNotFoundException {
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
        try {
            // Throws ClassCastException if the text holds some other serialized type.
            return (SelfAdData) in.readObject();
        } finally {
            in.close();
        }
    }
}
