/*
 * Singleton for license checks and two count comparisons. getInstance creates it on first call and
 * runs checkLicense, which either creates cl from the jdbc.properties file in confDir together
 * with rootDir, or reruns the no-argument check on the existing cl, and turns any failure into a
 * returned message.
 */
package com.callaria.acm.authentication.service;

import com.callaria._abc_.A;
import com.callaria._abc_.CL;
import com.callaria.license.api.LicenseException;

public class LicenseAuthentication {

	private static String confDir = System.getProperty("carrier.configureFile.dir", System.getProperty("user.dir") + "/conf");
	private static String rootDir = System.getProperty("work.dir", System.getProperty("user.dir"));
	private static CL cl;
	private static LicenseAuthentication INSTANCE;

	private LicenseAuthentication() {
	}

	/**
	 * 在线用户数达到或超过授权数量时返回1，否则返回-1
	 * 
	 * @param size
	 *            当前在线用户数
	 */
	public int compareLicenseConcurrent(int size) {
		int concurrentTag = -1;
		int licenseNum = A.AB();
		// A zero or negative value from A.AB() always gives -1; with 10, size 10 or 11 gives 1 and
		// size 9 gives -1.
		if (licenseNum > 0 && (size == licenseNum || size > licenseNum))
			concurrentTag = 1;
		return concurrentTag;
	}

	/**
	 * 在线用户数超过授权数量时返回1，否则返回-1
	 * 
	 * @param size
	 *            当前在线用户数
	 */
	public int compareLicenseUser(int size) {
		int userTag = -1;
		int licenseNum = A.AC();
		// The pre-increment raises the threshold by one for both comparisons: with A.AC() at 10,
		// size 11 gives 1 and size 10 gives -1.
		if (licenseNum > 0 && (size == ++licenseNum || size > licenseNum))
			userTag = 1;
		return userTag;
	}

	public static LicenseAuthentication getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new LicenseAuthentication();
			checkLicense();
		}
		return INSTANCE;
	}

	private static String checkLicense() {
		try {
			if (cl == null) {
				synchronized (LicenseAuthentication.class) {
					// Checked again under the lock so only one thread creates cl; a thread that
					// finds it already set runs the no-argument check instead.
					if (cl == null) {
						cl = new CL();
						cl.checkLicense(confDir + "/jdbc.properties", null, rootDir);
					} else {
						cl.checkLicense();
					}
				}
			} else {
				cl.checkLicense();
			}
		} catch (Exception e) {
			String errMsg = null;
			if (e instanceof LicenseException && e.getMessage() != null) {
				errMsg = e.getMessage();
			} else {
				errMsg = String.format("许可检查失败。错误：%s", e);
			}
			return errMsg;
		}
		return null;
	}
}
