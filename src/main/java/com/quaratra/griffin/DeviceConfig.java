/*
 * Gathers device facts for an Android app: a stable device identifier, all readable identifiers,
 * build and locale details, network type, Wi-Fi link speed, billing platform and run counters.
 * getDeviceId and getDeviceIdPreferIMEI choose the identifier by checking three stores in turn.
 * These are identifier preferences held through PlatformUtils, a two-line file under the app's
 * external files directory, and live sources such as ANDROID_ID, the hardware serial, the IMEI or
 * a random string. Reading valid preferences also rewrites that file. Each lookup updates the
 * shared idtype field, which getIdType and the no-argument resetDeviceIdPreference read later. Run
 * counts live in the default shared preferences, keyed overall and per version name.
 */
package com.quaratra.griffin;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceConfig {

  private static final String LOGTAG = "DeviceConfig";
  private static final String TINY_SAVED_ID_FILE = ".tinyid";
  /**
   * Alphabet for getRandomId; only its first 30 characters can be picked, because the index is
   * taken modulo 30.
   */
  private static final String ABC123 = "1234567890abcdefghijklmnopqrstuvw";

  private Context context;
  private String appId;
  /**
   * Default shared preferences, used only for the run counters; identifier values go through
   * PlatformUtils preferences instead.
   */
  private SharedPreferences appprefs;
  /**
   * Type of the identifier chosen by the most recent lookup. Several methods overwrite it as a
   * side effect, so its value depends on call order.
   */
  private DeviceIdentifierType idtype;

  /**
   * Guards DeviceIdentifierType.valueOf, which throws IllegalArgumentException for a name that is
   * not a constant; the match is exact and case-sensitive.
   */
  private static boolean containsValue(String value) {
    DeviceIdentifierType[] idlist = DeviceIdentifierType.values();
    for (DeviceIdentifierType idtype : idlist) {
      if (idtype.name().equals(value)) {
        return true;
      }
    }
    return false;
  }

  public static enum DeviceIdentifierType {
    IMEI_ID,
    ANDROID_ID,
    SERIAL_ID,
    TINY_RANDOM_ID,
    WIFI_ID;
  }

  public static enum AndroidPlatformType {
    GOOGLE,
    GOOGLE_WITH_AMAZON,
    AMAZON_KINDLE;
  }

  public DeviceConfig(Context context, String appId) {
    this.context = context;
    this.appprefs = PreferenceManager.getDefaultSharedPreferences(context);
    this.appId = appId;
    // appId must be non-null; a null value fails construction with a RuntimeException.
    if (appId == null) {
      throw new RuntimeException("DeviceConfig requires an appId to be set.");
    }
  }

  /**
   * Returns {id, type} from the identifier preferences, or {null, null} when either is empty or
   * the type names no known constant. On success it also sets idtype and rewrites the saved ID
   * file, so the file follows the preferences.
   */
  private String[] getDeviceIdFromPrefs() {
    String id = PlatformUtils.getStringPreference("identifier");
    String idtypestr = PlatformUtils.getStringPreference("identifier_type");
    if (id == "" || idtypestr == "" || !containsValue(idtypestr)) {
      return new String[] {null, null};
    } else {
      this.idtype = DeviceIdentifierType.valueOf(idtypestr);
      this.saveId(id, this.idtype.toString());
      return new String[] {id, idtypestr};
    }
  }

  public void resetDeviceIdPreference() {
    // Java evaluates arguments left to right, so getDeviceId() runs first and sets idtype before
    // idtype.name() is read.
    this.resetDeviceIdPreference(this.getDeviceId(), this.idtype.name());
  }

  /**
   * Writes the pair to the preferences, commits, then mirrors it into the saved ID file, keeping
   * both stores the same.
   */
  public void resetDeviceIdPreference(String id, String type) {
    PlatformUtils.setStringPreference("identifier", id);
    PlatformUtils.setStringPreference("identifier_type", type);
    PlatformUtils.commitPreferences();
    this.saveId(id, type.toString());
  }

  public String getDeviceIdPreferIMEI() {
    /*
     * An identifier already stored in the preferences wins. Otherwise, with the
     * READ_PHONE_STATE permission, use the IMEI; if none is available, fall
     * back to the regular device ID order.
     */
    boolean hasPhoneState = PlatformUtils.canReadPhoneState();
    // A valid stored identifier of any type, IMEI included, is returned at once and skips the
    // permission path.
    String deviceId = getDeviceIdFromPrefs()[0];
    if (deviceId != null) {
      return deviceId;
    }
    String id = null;
    if (hasPhoneState) {
      // A non-empty "hackedImei" preference takes the place of the real IMEI.
      id = PlatformUtils.getStringPreference("hackedImei");
      if (id.isEmpty()) {
        id = this.getIMEI();
      }
      // Set even when getIMEI returned null; in that case the getDeviceId call below overwrites
      // it.
      this.idtype = DeviceIdentifierType.IMEI_ID;
    }
    if (id == null) {
      id = this.getDeviceId();
    }
    // An IMEI found here is returned without being written to the preferences or the file.
    return id;
  }

  // call for get device ID, if using preferences will reset identifier
  // preference
  public String getDeviceId() {
    return this.getDeviceId(true);
  }

  /**
   * Returns the device ID. If preferIMEI is true, a non-IMEI identifier stored
   * in the preferences is returned first, and the chosen identifier is written
   * back to the preferences. Otherwise the saved ID file is used, falling back
   * to ANDROID_ID, the hardware serial and finally a random ID.
   *
   * @param preferIMEI whether to read and reset the identifier preference
   * @return the preferred Device ID as a string
   */
  public String getDeviceId(boolean preferIMEI) {
    String id;

    // A stored IMEI is not accepted on this path. getDeviceIdFromPrefs has already copied it into
    // the file, so the file check below also rejects it, and the fallback result then replaces it
    // in the preferences.
    if (preferIMEI) {
      String[] idarr = getDeviceIdFromPrefs();
      if (idarr[0] != null && idarr[1] != null && containsValue(idarr[1])
          && DeviceIdentifierType.valueOf(idarr[1]) != DeviceIdentifierType.IMEI_ID) {
        return idarr[0];
      }
    }
    String[] savedID = this.readSavedID();
    if (savedID[0] != null) {
      // A file with an id line but no valid type line is treated as a random ID and rewritten with
      // that type. For example, a file holding only "abc" becomes "abc" then "TINY_RANDOM_ID".
      if (savedID[1] != null && containsValue(savedID[1])) {
        this.idtype = DeviceIdentifierType.valueOf(savedID[1]);
      } else {
        this.idtype = DeviceIdentifierType.TINY_RANDOM_ID;
        this.saveId(savedID[0], this.idtype.toString());
      }
      // An IMEI saved in the file is ignored here, and the live sources below are tried instead.
      if (this.idtype != DeviceIdentifierType.IMEI_ID) {
        return savedID[0];
      }
    }
    id = this.getAndroidId();
    this.idtype = DeviceIdentifierType.ANDROID_ID;

    if (id == null) {
      id = this.getSerial();
      this.idtype = DeviceIdentifierType.SERIAL_ID;
    }

    // getRandomId never returns null, so from here on id is always set.
    if (id == null) {
      id = this.getRandomId();
      this.idtype = DeviceIdentifierType.TINY_RANDOM_ID;
    }

    // Only when preferIMEI is true is the chosen id written to the preferences and the saved file;
    // with false, a freshly made id is not stored.
    if (preferIMEI) {
      this.resetDeviceIdPreference(id, this.idtype.name());
    }
    return id;
  }

  public String getOsType() {
    return "android";
  }

  public JSONObject getAllIds() {
    return this.getAllIds(true);
  }

  /**
   * Fetches all available IDs for the device: ANDROID_ID, SERIAL_ID, IMEI_ID,
   * RANDOM_ID, and WIFI_ID.
   * 
   * @return a JSONObject containing all available device IDs
   */
  public JSONObject getAllIds(boolean useCache) {
    JSONObject out = new JSONObject();

    // The cached JSON in "android_identifiers" is returned as is; if it fails to parse, the IDs
    // are gathered again and the cache is overwritten.
    if (useCache) {
      String literal = PlatformUtils.getStringPreference("android_identifiers");
      if (!literal.isEmpty()) {
        try {
          return new JSONObject(literal);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }

    try {
      String[] idarr = getDeviceIdFromPrefs();
      // A stored IMEI preference is reported without needing the phone-state permission.
      if (idarr[0] != null && idarr[1] != null && containsValue(idarr[1])
          && DeviceIdentifierType.valueOf(idarr[1]) == DeviceIdentifierType.IMEI_ID) {
        Log.d(LOGTAG, "Reading IMEI from preferences");
        out.put("IMEI_ID", idarr[0]);
      } else if (PlatformUtils.canReadPhoneState()) {
        Log.d(LOGTAG, "Reading IMEI with permission");
        String imei = getIMEI();
        if (imei != null)
          out.put("IMEI_ID", imei);
      } else {
        Log.d(LOGTAG, "Unable to read IMEI");
      }
      String serial = getSerial();
      if (serial != null) {
        out.put("SERIAL_ID", serial);
      }
      String androidId = getAndroidId();
      if (androidId != null) {
        out.put("ANDROID_ID", androidId);
      }
      // Each call builds a new random string, so the stored RANDOM_ID differs from the one tested,
      // and the key is always present.
      if (getRandomId() != null) {
        out.put("RANDOM_ID", getRandomId());
      }
      if (getMacAddress() != null) {
        out.put("WIFI_ID", getMacAddress());
      }
    } catch (JSONException jsone) {
      jsone.printStackTrace();
    }

    // With useCache false, the result is neither read from nor written to the cache.
    if (useCache) {
      PlatformUtils.setStringPreference("android_identifiers", out.toString());
      PlatformUtils.commitPreferences();
    }
    return out;
  }

  public String getSoftwareVersion() {
    String result = "";
    try {
      PackageInfo pInfo = this.context.getPackageManager().getPackageInfo(
          this.context.getPackageName(), 0);
      // Returns "" when the package lookup fails; that empty string then also forms the
      // per-version run-count key "runnumber-".
      result = pInfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
    }
    return result;
  }

  public int getRunNumberThisVersion() {
    return this.appprefs.getInt("runnumber-" + this.getSoftwareVersion(), 0);
  }

  private String getSerial() {
    String result;
    // The SDK level is parsed from its string form; below 9 no serial is read at all.
    if (Integer.parseInt(this.getOSVersion()) < 9) {
      result = null;
    } else {
      HardwareSerial hs = new HardwareSerial();
      result = hs.getSerial();
      // The placeholder "unknown" is treated the same as having no serial.
      if (result.equals("unknown")) {
        result = null;
      }
    }
    if (result == null) {
      Log.d(LOGTAG, "android.os.Build.SERIAL not available, skipping");
    }
    return result;
  }

  private class HardwareSerial {
    public String getSerial() {
      return android.os.Build.SERIAL;
    }
  }

  private String getIMEI() {
    try {
      TelephonyManager manager = (TelephonyManager) this.context.getSystemService(
          Context.TELEPHONY_SERVICE);

      if (manager == null)
        return null;

      String id = manager.getDeviceId();

      String PADONE = "0";
      String PADFIFTEEN = "000000000000000";
      String ID_UNKNOWN = "unknown";
      String[] BOGUS_IMEIS = {PADFIFTEEN, PADONE, ID_UNKNOWN, "358673013795895",
          "012345678912345", "352005048247251", "356591000000222", "88508850885050",
          "123456789013579", "004999010640000", "null",};
      List<String> BOGUS_IMEIS_LIST = Arrays.asList(BOGUS_IMEIS);

      // Rejects null, empty, any listed placeholder value, and any id with non-ASCII characters.
      if (id == null || id.length() == 0 || BOGUS_IMEIS_LIST.contains(id)
          || !Charset.forName("US-ASCII").newEncoder().canEncode(id)) {
        Log.d(LOGTAG, "Invalid IMEI detected, skipping: " + id);
        return null;
      }

      return id;
    } catch (SecurityException se) {
      Log.d(LOGTAG, "Unable to read IMEI: no permissions");
      return null;
    }
  }

  /**
   * Indexed by NetworkInfo.getType(); getNetworkInfo checks the bounds before using it.
   */
  static final String[] networkTypeStrings = {"mobile", "Wi-Fi", "MMS", "SUPL", "DUN",
      "high-priority", "WiMAX", "Bluetooth", "dummy", "Ethernet"};

  /**
   * Indexed by NetworkInfo.getSubtype(); index 0 holds "?" for an unknown subtype.
   */
  static final String[] networkSubtypeStrings = {"?", "GPRS", "EDGE", "UMTS", "CDMA",
      "1xEV-DO(0)", "1xEV-DO(A)", "1xRTT", "HSDPA", "HSUPA", "HSPA", "iDen", "1xEV-DO(B)", "LTE",
      "eHRPD", "HSPA+"};

  public String getNetworkInfo() {
    ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(
        Context.CONNECTIVITY_SERVICE);
    NetworkInfo net = manager.getActiveNetworkInfo();

    if (net == null) {
      return "";
    } else {
      int type = net.getType();
      int subtype = net.getSubtype();
      // Out-of-range indexes map to "?". For example, type 0 with subtype 13 gives "mobile, LTE",
      // while type 1 with subtype 0 gives just "Wi-Fi".
      String typeString =
          (DeviceConfig.networkTypeStrings.length > type && type >= 0 ? DeviceConfig.networkTypeStrings[type]
              : "?");
      String subtypeString =
          (DeviceConfig.networkSubtypeStrings.length > subtype && subtype >= 0
              ? DeviceConfig.networkSubtypeStrings[subtype] : "?");
      if (subtypeString.equals("?"))
        return typeString;
      else
        return typeString + ", " + subtypeString;
    }
  }

  public int getNetworkLinkMbps() {
    ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(
        Context.CONNECTIVITY_SERVICE);
    NetworkInfo net = manager.getActiveNetworkInfo();
    // Returns -1 unless the active network is Wi-Fi and the connected BSSID appears in the latest
    // scan results.
    if (net == null || net.getType() != ConnectivityManager.TYPE_WIFI) {
      return -1;
    } else {
      WifiManager wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
      WifiInfo wi = wifiManager.getConnectionInfo();
      List<ScanResult> scanResults = wifiManager.getScanResults();
      if (wi == null) {
        return -1;
      }
      int rate = wi.getLinkSpeed();
      String bssid = wi.getBSSID();
      if (scanResults == null) {
        return -1;
      }
      for (ScanResult sr : scanResults) {
        if (sr.BSSID.equals(bssid)) {
          Log.i(LOGTAG, "Wi-Fi link  " + bssid + "  " + sr.SSID + "  " + rate + " Mbps  "
              + sr.level + " dBm");
          // The reported rate is WifiInfo's link speed; the scan entry only confirms the access
          // point and adds SSID and signal level to the log.
          return rate;
        }
      }
      return -1;
    }
  }

  private String getRandomId() {
    StringBuffer strBuf = new StringBuffer();
    for (int i = 0; i < 32; i++)
      strBuf.append(ABC123.charAt(((int) (Math.random() * 100)) % 30));
    return strBuf.toString().toLowerCase();
  }

  private String getAndroidId() {
    final String badAndroidID = "9774d56d682e549c";
    String id = Settings.Secure.getString(this.context.getContentResolver(),
        Settings.Secure.ANDROID_ID);
    // Null, empty and one specific fixed value are all treated as having no ANDROID_ID.
    if (id == null || id.length() == 0 || id.equals(badAndroidID)) {
      Log.d(LOGTAG, "invalid ANDROID_ID detected, skipping");
      return null;
    } else {
      return id;
    }
  }

  /*
   * Writes the specified id and type to file TINY_SAVED_ID_FILE
   */
  private void saveId(String id, String type) {
    Log.d(LOGTAG, "Saving id: " + id + " type: " + type);

    try {
      // When getSavedIdPath returns "", opening the writer throws an IOException, which is logged,
      // and nothing is saved.
      FileWriter fileWriter = new FileWriter(this.getSavedIdPath());
      BufferedWriter out = new BufferedWriter(fileWriter);
      // Line order, id then type, must match readSavedID, which reads the two lines in that order.
      out.write(id);
      out.write("\n");
      out.write(type);
      out.close();
    } catch (IOException e) {
      PlatformUtils.logException(e);
    }
  }

  /*
   * @return String[]; [0] - saved ID which was read from file
   * TINY_SAVED_ID_FILE, [1] - type of id saved, given as DeviceIdentifierType;
   * entries are null where nothing could be read
   */
  private String[] readSavedID() {
    String id = null;
    String type = null;
    BufferedReader in = null;
    try {
      // A missing file, including the "" path used when no external directory exists, leaves both
      // entries null. A one-line file leaves the type null.
      if ((new File(this.getSavedIdPath())).exists()) {
        in = new BufferedReader(new FileReader(this.getSavedIdPath()));
        id = in.readLine();
        type = in.readLine();
      }
    } catch (FileNotFoundException ex) {
      ex.printStackTrace();
    } catch (IOException e) {
      PlatformUtils.logException(e);
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          PlatformUtils.logException(e);
        }
      } else {
        Log.d(LOGTAG, "no " + DeviceIdentifierType.TINY_RANDOM_ID + " found");
      }
    }
    Log.d(LOGTAG, "Read saved id: " + id + " type: " + type);
    return new String[] {id, type,};
  }

  public String getBoard() {
    return android.os.Build.BOARD;
  }


  public String getBrand() {
    return android.os.Build.BRAND;
  }

  public String getCpuAbi() {
    return android.os.Build.CPU_ABI;
  }

  public String getCpuAbi2() {
    return android.os.Build.CPU_ABI2;
  }

  public String getDevice() {
    return android.os.Build.DEVICE;
  }

  public String getDisplay() {
    return android.os.Build.DISPLAY;
  }

  public String getHardware() {
    return android.os.Build.HARDWARE;
  }

  public String getBuildId() {
    return android.os.Build.ID;
  }

  public String getManufacturer() {
    return android.os.Build.MANUFACTURER;
  }

  public String getModel() {
    return android.os.Build.MODEL;
  }

  public String getProduct() {
    return android.os.Build.PRODUCT;
  }

  public ContentResolver getContentResolver() {
    return context.getContentResolver();
  }

  public AndroidPlatformType getPlatformType() {
    // The manufacturer string must equal "Amazon" exactly; otherwise the presence of the
    // com.amazon.venezia package decides between the two Google types.
    if (this.getManufacturer().equals("Amazon")) {
      return AndroidPlatformType.AMAZON_KINDLE;
    } else if (PlatformUtils.isInstalled("com.amazon.venezia")) {
      return AndroidPlatformType.GOOGLE_WITH_AMAZON;
    } else {
      return AndroidPlatformType.GOOGLE;
    }
  }

  /**
   * Amazon billing is assumed on Amazon devices or where the Amazon
   * Marketplace is installed.
   * 
   * @return true if the device is made by Amazon or the package
   *         com.amazon.venezia is installed
   */
  public boolean hasAmazonBilling() {
    AndroidPlatformType os = getPlatformType();
    return (os == AndroidPlatformType.AMAZON_KINDLE
        || os == AndroidPlatformType.GOOGLE_WITH_AMAZON);
  }

  /**
   * Google billing is assumed on every device not made by Amazon.
   * 
   * @return true unless the platform is AMAZON_KINDLE
   */
  public boolean hasGoogleBilling() {
    AndroidPlatformType os = getPlatformType();
    return (os == AndroidPlatformType.GOOGLE_WITH_AMAZON || os == AndroidPlatformType.GOOGLE);
  }

  public String getMacAddress() {
    try {
      WifiManager wifiMan =
          (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
      WifiInfo wifiInf = wifiMan.getConnectionInfo();
      // Any failure, such as a missing service, is caught and reported as null.
      return wifiInf.getMacAddress();
    } catch (Throwable weird) {
      return null;
    }
  }

  public void incrementRuns() {
    SharedPreferences.Editor prefsEd = this.appprefs.edit();
    // Both counters are read before the edit is committed, and each is increased by one from its
    // stored value, or from 0 when absent.
    int run = this.getRunNumber() + 1;
    int runthis = this.getRunNumberThisVersion() + 1;
    prefsEd.putInt("runnumber-all", run);
    // The key depends on getSoftwareVersion, so a new version name starts its own count at zero.
    prefsEd.putInt("runnumber-" + this.getSoftwareVersion(), runthis);
    prefsEd.commit();
  }

  public int getRunNumber() {
    return appprefs.getInt("runnumber-all", 0);
  }

  public String getAppId() {
    return this.appId;
  }

  public String getInstallId() {
    return "01";
  }


  public String getLocale() {
    return Locale.getDefault().toString();
  }

  public String getLanguage() {
    return Locale.getDefault().getLanguage();
  }

  public String getOSVersion() {
    return android.os.Build.VERSION.SDK;
  }

  /**
   * @return offset from gmt time in seconds
   */
  public int getTimeZoneOffset() {
    // getRawOffset ignores daylight saving time. For example, UTC+5:30 is 19,800,000 ms, which
    // gives 19800 seconds.
    return TimeZone.getDefault().getRawOffset() / 1000;
  }

  public String getIdType() {
    // Reports the type set by the last identifier lookup, so call one of the getDeviceId methods
    // first.
    return idtype.name();
  }

  public void setAppId(String appId) {
    this.appId = appId;
  }

  public String getSavedIdPath() {
    // The saved ID lives in the app's external files directory; when that is unavailable, "" is
    // returned, and later saves and reads skip the file.
    File externalFileDir = context.getExternalFilesDir(null);
    if (externalFileDir != null) {
      return externalFileDir.getAbsolutePath() + "/" + TINY_SAVED_ID_FILE;
    } else {
      return "";
    }
  }

  /**
   * @return user's country code (in upper case), falling back to the default
   *         locale's country
   */
  public String getUserCountry() {
    try {
      final TelephonyManager tm =
          (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
      final String simCountry = tm.getSimCountryIso();
      // Only a two-letter SIM country is accepted. The network country is tried only on non-CDMA
      // phones, and any exception falls through to the locale country.
      if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
        return simCountry.toUpperCase(Locale.US);
      } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
        String networkCountry = tm.getNetworkCountryIso();
        if (networkCountry != null && networkCountry.length() == 2) { // network country code is
                                                                      // available
          return networkCountry.toUpperCase(Locale.US);
        }
      }
    } catch (Exception e) {
    }
    Log.d(LOGTAG, "Unable to retrieve network country; falling back to locale");
    return Locale.getDefault().getCountry().toUpperCase(Locale.US);
  }
}
