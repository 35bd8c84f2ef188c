// Stand-in for the Play licensing library's ResponseData: a plain holder of a licence response's fields.
package com.google.android.vending.licensing;

public class ResponseData {
    public int responseCode;
    public String packageName;
    public String versionCode;
    public String userId;
    public long timestamp;
}
