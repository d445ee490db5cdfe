/*
 * Stand-in for the maker's licence client, which can't be had here. It always refuses.
 */
package com.obroro.licensesclient;

import com.obroro.licensesclient.entity.JLicense;

public interface ILicenseSuccessListener {

    void onSuccess(JLicense license);
}
