// Stand-in for the Amazon IAP SDK's UserDataResponse.
package com.amazon.device.iap.model;

/**
 * User data has no getter here, unlike the SDK's response.
 */
public class UserDataResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED }

    private final RequestStatus requestStatus;
    private final UserData userData;

    public UserDataResponse(RequestStatus requestStatus, UserData userData) {
        this.requestStatus = requestStatus;
        this.userData = userData;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    @Override
    public String toString() {
        return "UserDataResponse{requestStatus=" + requestStatus + ", userData=" + userData + "}";
    }
}
