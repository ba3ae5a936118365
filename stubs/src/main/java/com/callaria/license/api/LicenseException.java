/*
 * Stand-in for the maker's licence library, which this repository lacks. It always refuses:
 * no key, setting, date or class lets anything pass it.
 */
package com.callaria.license.api;

public class LicenseException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public LicenseException(String message) {
        super(message);
    }
}
