/*
 * Stand-in for the maker's licence library, which this repository lacks. It always refuses:
 * no key, setting, date or class lets anything pass it.
 */
package com.callaria._abc_;

import com.callaria.license.api.LicenseException;

public final class A {

    private A() {
    }

    /** 授权的并发登录数：替身总是拒绝。 */
    public static int AB() {
        throw new LicenseException(CL.REFUSAL);
    }

    /** 授权的用户数：替身总是拒绝。 */
    public static int AC() {
        throw new LicenseException(CL.REFUSAL);
    }
}
