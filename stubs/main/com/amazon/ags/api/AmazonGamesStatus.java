// Stand-in for Amazon GameCircle's AmazonGamesStatus (the stand-in service is always ready, so none is reported).
package com.amazon.ags.api;

public enum AmazonGamesStatus {
    SERVICE_NOT_OPTED_IN
}
