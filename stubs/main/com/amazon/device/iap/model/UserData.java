// Stand-in for the Amazon IAP SDK's UserData: the store user a response names.
package com.amazon.device.iap.model;

public class UserData {
    private final String userId;

    public UserData(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "UserData{userId=" + userId + "}";
    }
}
