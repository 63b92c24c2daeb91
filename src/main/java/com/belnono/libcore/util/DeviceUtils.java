/*
 * Reads device, screen and package facts through the application context from LibCore, so that
 * context must be set up before any method here is called. Each lookup catches its own failures
 * and returns a fallback instead of throwing: an empty string for text and -1 for the version
 * code. The two fingerprint methods share one private helper and differ only in the digest
 * algorithm name passed to MessageDigest.
 */
package com.belnono.libcore.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.belnono.libcore.LibCore;
import com.belnono.libcore.logs.Log;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

public class DeviceUtils {
	
	private static final String ALGORITHM_SHA1 = "SHA1";
	private static final String ALGORITHM_MD5 = "MD5";
	
	/**
	 * Screens whose smallest width in density-independent pixels reaches this value count as
	 * tablets.
	 */
	private static final int MINIMUM_TABLET_WIDTH_DP = 600;
	
	@SuppressLint("NewApi")
	public static boolean isTablet(){
		
		Configuration config = LibCore.getApplicationContext().getResources().getConfiguration();
		// smallestScreenWidthDp does not change with rotation, so a device gets the same answer in
		// portrait and landscape; a width of exactly 600 counts as a tablet.
		return (config.smallestScreenWidthDp >= MINIMUM_TABLET_WIDTH_DP);
	}
	
	/*
	 * return IMEI
	 */
	public static String getSerialID() {
		
		String deviceID = "";
		
		try{
			TelephonyManager mTelephonyMgr = (TelephonyManager) LibCore.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			deviceID = mTelephonyMgr.getDeviceId();  // IMEI
		} catch(Exception e){
		}
		
		// A null ID and any exception caught above both end as an empty string, so callers never
		// get null.
		return deviceID == null ? "" : deviceID;
	}
	
	/*
	 * return Android ID
	 * Android ID may be changed by factory reset. 
	 * 
	 */
	public static String getAndroidID(){
		try{
			return Settings.Secure.getString(LibCore.getApplicationContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		}catch(Exception e){
			return "";
		}
	}
	
	public static int getCodeVersion(String packageName) {
		try {
			return LibCore.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
		} catch(Exception e){
			Log.d("DeviceUtils::getApplicationVersion ", e);
		}
		
		// Returned when the package is not installed or the lookup fails for any other reason.
		return -1;
	}
	
	
	public static String getVersionName(String packageName) {
		try {
			return LibCore.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch(Exception e){
			Log.d("DeviceUtils::getVersionName ", e);
		}
		
		// An unknown package or any other failure gives an empty name.
		return "";
	}
	
	/**
	 * Returns the consumer friendly device name
	 */
	public static String getDeviceName() {
	    String manufacturer = Build.MANUFACTURER.toUpperCase(Locale.ENGLISH);
	    String model = Build.MODEL.toUpperCase(Locale.ENGLISH);
	    // Avoids repeating the maker when the model already starts with it. Maker "abc" with model
	    // "Abc 1" gives "ABC 1", while model "Z9" gives "ABC Z9". Both values are upper-cased with
	    // the English locale before the comparison, so case differences do not matter.
	    if (model.startsWith(manufacturer)) {
	        return model;
	    } else {
	        return manufacturer + " " + model;
	    }
	}
	
	/**
	 * @return SHA1 Signature of the package
	 */
	public static String getCertificateSHA1Fingerprint() {
		return getCertificateFingerprint(ALGORITHM_SHA1);
	}
	
	/**
	 * @return MD5 Signature of the package
	 */
	public static String getCertificateMD5Fingerprint(){
		return getCertificateFingerprint(ALGORITHM_MD5);
	}
	
	private static String getCertificateFingerprint(String algorithm){
		
		try {
			PackageInfo info = LibCore.getApplicationContext().getPackageManager().getPackageInfo(
					LibCore.getApplicationContext().getPackageName(), 
					PackageManager.GET_SIGNATURES);
			
			// Only the first signing certificate is used; its bytes are parsed as X.509, and the
			// certificate's encoded form is digested and turned to hex.
			byte[] cert = info.signatures[0].toByteArray();
			ByteArrayInputStream input = new ByteArrayInputStream(cert);
			CertificateFactory cf = CertificateFactory.getInstance("X509");
			X509Certificate c = (X509Certificate) cf.generateCertificate(input);
			MessageDigest md = MessageDigest.getInstance(algorithm);
			
			String result = ConvertUtils.toHexadecimal(md.digest(c.getEncoded())); 
			return result;
			
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("getCertificateSHA1Fingerprint: ", e);
		} catch (CertificateException e) {
			Log.e("getCertificateSHA1Fingerprint: ", e);
		} catch (NoSuchAlgorithmException e) {
			Log.e("getCertificateSHA1Fingerprint: ", e);
		} catch (Exception e){
			Log.e("getCertificateSHA1Fingerprint: ", e);
		}
		// Reached after any caught exception, so callers get an empty string rather than an error.
		return "";
	}
}
