package com.sponsorpay.sdk.android.utils;

import android.content.Context;
import android.content.Intent;

import com.sponsorpay.sdk.android.SignatureTools;
import com.sponsorpay.sdk.android.SponsorPay;
import com.sponsorpay.sdk.android.credentials.SPCredentials;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;

/**
 * This class provides methods used to request offers when the App's virtual currency
 * is bound to a dynamic exchange rate.
 * 
 * The main method for creating an {@link Intent} for the OfferWall is
 * {@link #getIntentForOfferWallActivity(Context, String, String, String)}.
 */
public class SPDynamicExchangeRatePublisher {
    
   /**
    * Log identifier for this class
    */
   private static final String TAG = "SPDynamicExchangeRatePublisher";
   
   /**
    * Value returned when the SHA-2 hash cannot be created.
    */
   public static final String NO_SHA2_RESULT = "nosha2";
   
   /**
    * Name of the SHA-2 algorithm to be used for exchange rate digest generation
    */
   private static final String SHA2_ALGORITHM = "SHA-256";
   
   /**
    * Returns an {@link Intent} through which an OfferWall with dynamically priced
    * virtual currency will be shown to the user.
    *  
    * @param context Usually an Activity context
    * @param exchangeRate Conversion factor between USD and virtual currency
    * @param hashSecret Secret value used to sign the request
    * @param requestCode Value passed on to the OfferWall and, if not empty, sent as "pub0".
    * 
    * @return {@link Intent} suitable to be passed to an Activity to be started with this nature.
    * 
    * @throws IllegalArgumentException If either {@code exchangeRate} or {@code hashSecret} are null or empty.
    */	
   public static Intent getIntentForOfferWallActivity(Context context, String exchangeRate, String hashSecret, String requestCode) { 										  	
        return getIntentForOfferWallActivity(context, exchangeRate, hashSecret, false, requestCode); 			 
    }
   
   /**
    * hashSecret is checked before exchangeRate, and both must be non-empty.
    */
   public static Intent getIntentForOfferWallActivity(Context context, String exchangeRate, String hashSecret, boolean prematureCurrency, String requestCode) {
	  if (StringUtils.nullOrEmpty(hashSecret)) {
		  throw new IllegalArgumentException("hashSecret argument cannot be null or empty");
	  }
	  
      if (StringUtils.nullOrEmpty(exchangeRate)) {
    	  throw new IllegalArgumentException("exchangeRate argument cannot be null or empty");      	 
      }
      
      // The rate, timestamp and digest are built first; pub0 is added on top only for a non-empty
      // requestCode.
      HashMap<String, String> extraParameters = getExchangeRateExtraParameters(exchangeRate, hashSecret);
      
      if (StringUtils.notNullNorEmpty(requestCode)) {
    	  extraParameters.put("pub0", requestCode);
      }

      // requestCode is passed through even when empty; only the pub0 extra depends on it.
      return SponsorPayPublisher.getIntentForOfferWallActivity(context, prematureCurrency, requestCode, extraParameters);		  
   }
   
   /**
    * Builds a {@link HashMap} with the extra parameters for a request of offers
    * bound to a dynamic exchange rate.
    * 
    * @param exchangeRate Conversion factor between USD and virtual currency
    * @param hashSecret Secret value used to sign the request
    * 
    * @return {@link HashMap} containing the exchange rate, timestamp and digest.
    */
   public static HashMap<String, String> getExchangeRateExtraParameters(String exchangeRate, String hashSecret) {
      HashMap<String, String> extraParams = new HashMap<String, String>();
      
      SPCredentials credentials = SponsorPay.getCurrentCredentials();
      
      extraParams.put("er", exchangeRate);
      
      // Seconds since the epoch, truncated; for example 1234567 ms gives "1234".
      String timestamp = Long.toString(Calendar.getInstance().getTimeInMillis()/1000);
      extraParams.put("ts", timestamp);
      // The digest covers secret, app id, user id, rate and timestamp joined in this order with no
      // separators. Any change to the order or to a field changes the digest.
      String hashBuffer = hashSecret + credentials.getAppId() + credentials.getUserId() + exchangeRate + timestamp;
      
      // This can be "nosha2" when SHA-256 is unavailable, and it is still put into the parameters.
      String digest = generateSHA2ForString(hashBuffer);
      extraParams.put("digest", digest);
      
      return extraParams;
   }
   
   /**
    * Generates the SHA2 digest for the string passed as parameter
    * 
    * @param strToHash String to which the SHA2 algorithm should be applied
    * 
    * @return Hex representation of the digest, or {@link #NO_SHA2_RESULT} if the algorithm is unavailable
    */
   private static String generateSHA2ForString(String strToHash) {
      String computedDigest;
      
      try {
         /* Get SHA message digester to generate the SHA2 value */
         MessageDigest messageDigester = MessageDigest.getInstance(SHA2_ALGORITHM);
         messageDigester.reset();

         /*
          * Computes the SHA2 hash and return it as a converted hex string
          */
         computedDigest = SignatureTools.byteArray2Hex(messageDigester.digest(strToHash.getBytes()));
      
      } catch (NoSuchAlgorithmException e) {
         SponsorPayLogger.e(TAG, SHA2_ALGORITHM + " algorithm not available.");
         e.printStackTrace();
         computedDigest = NO_SHA2_RESULT;
      }
      
      return computedDigest;
   }
}
