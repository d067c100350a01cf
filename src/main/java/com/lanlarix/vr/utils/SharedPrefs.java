/*
 * Declares one stored flag, isUnlocked, which reads false until set; AndroidAnnotations generates
 * SharedPrefs_ from it.
 */
package com.lanlarix.vr.utils;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface SharedPrefs {

    @DefaultBoolean(false)
    boolean isUnlocked();
}
