// Stand-in for the Tapjoy SDK's TJActionRequest: no offers, so no purchase or reward requests are ever made.
package com.tapjoy;

public interface TJActionRequest {
}
