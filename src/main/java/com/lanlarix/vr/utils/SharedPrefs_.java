package com.lanlarix.vr.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;

public final class SharedPrefs_
    extends SharedPreferencesHelper
{


    public SharedPrefs_(Context context) {
        super(context.getSharedPreferences("SharedPrefs", Context.MODE_PRIVATE));
    }

    public SharedPrefsEditor_ edit() {
        return new SharedPrefsEditor_(getSharedPreferences());
    }

    public BooleanPrefField isUnlocked() {
        return booleanField("isUnlocked", false);
    }

    public static final class SharedPrefsEditor_
        extends EditorHelper<SharedPrefsEditor_>
    {


        SharedPrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<SharedPrefsEditor_> isUnlocked() {
            return booleanField("isUnlocked");
        }

    }

}
