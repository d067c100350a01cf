/*
 * Stores a string in an app-private file named girovr after a reversible byte shift, and reads it
 * back with the shift undone. saveEncryptedFile passes the value through encryptText and
 * overwrites the file; readEncryptedFile joins the file's lines and passes them through
 * decryptText. Both catch I/O failures and print the stack trace instead of throwing.
 */
package com.lanlarix.vr.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class EncryptionUtils {

    private final static String TAG = EncryptionUtils.class.getSimpleName();

    public static void saveEncryptedFile(Context context, String values) {
        try {
            File file = new File(context.getFilesDir(), "girovr");
            if (!file.exists())
                file.createNewFile();
            // MODE_PRIVATE output replaces any earlier content, so the file holds only the last
            // value saved.
            FileOutputStream fos = context.openFileOutput("girovr",
                    Context.MODE_PRIVATE);

            fos.write(encryptText(values).getBytes());

            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the decoded content, an empty string when the file is new or empty, or null if
     * opening or reading throws. readLine drops line breaks, so a multi-line value comes back
     * joined into one line.
     */
    public static String readEncryptedFile(Context context) {

        File file = new File(context.getFilesDir(), "girovr");
        if (!file.exists())
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        try {
            InputStream inputStream = context.openFileInput("girovr");

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();

                return decryptText(stringBuilder.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Adds 4 to each byte and 6 to the byte at index length/2, then adds a further 3 to the last
     * byte; byte arithmetic wraps around. For "abc", the bytes 97, 98 and 99 become 101, 104 and
     * 106, giving "ehj". For a one- or two-byte input the middle and last indices coincide, so
     * that byte gains 9.
     */
    public static String encryptText(String text) {
        byte[] textBytes = text.getBytes();
        for (int i = 0; i < textBytes.length; i++) {
            if (i == textBytes.length - 1) {
                textBytes[i] += 3;
            }
            if (i == textBytes.length / 2) {
                textBytes[i] += 6;
            } else {
                textBytes[i] += 4;
            }
        }
        text = new String(textBytes);
        return text;
    }

    /**
     * Subtracts the same amounts at the same indices that encryptText added, so "ehj" comes back
     * as "abc".
     */
    public static String decryptText(String text) {
        byte[] textBytes = text.getBytes();
        for (int i = 0; i < textBytes.length; i++) {
            if (i == textBytes.length - 1) {
                textBytes[i] -= 3;
            }
            if (i == textBytes.length / 2) {
                textBytes[i] -= 6;
            } else {
                textBytes[i] -= 4;
            }
        }
        text = new String(textBytes);
        return text;
    }
}
