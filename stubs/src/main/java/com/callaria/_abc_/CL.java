/*
 * Stand-in for the maker's licence library, which this repository lacks. It always refuses:
 * no key, setting, date or class lets anything pass it.
 */
package com.callaria._abc_;

import com.callaria.license.api.LicenseException;

public class CL {

    static final String REFUSAL = "没有有效的许可证（stubs/ 中的许可替身总是拒绝）。";

    public void checkLicense(String jdbcPropertiesFile, String licenseFile, String rootDir) {
        throw new LicenseException(REFUSAL);
    }

    public void checkLicense() {
        throw new LicenseException(REFUSAL);
    }
}
