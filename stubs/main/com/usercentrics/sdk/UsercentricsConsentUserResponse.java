// Stand-in for the Usercentrics SDK's UsercentricsConsentUserResponse: the consents the user left the banner with.
package com.usercentrics.sdk;

import java.util.List;

public class UsercentricsConsentUserResponse {
    private final List<UsercentricsServiceConsent> consents;

    public UsercentricsConsentUserResponse(List<UsercentricsServiceConsent> consents) {
        this.consents = consents;
    }

    public List<UsercentricsServiceConsent> getConsents() {
        return consents;
    }
}
