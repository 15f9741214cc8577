/*
 * Two callbacks, each handed a string: one on update, one when diagnosis finishes.
 */
package com.vallenix.android.service;

public interface NetDiagnoseListener {
    void OnNetDiagnoFinished(String str);

    void OnNetDiagnoUpdated(String str);
}
