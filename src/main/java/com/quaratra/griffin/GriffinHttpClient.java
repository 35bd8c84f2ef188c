/*
 * Wraps one shared OkHttp client with 60-second connect, read and write timeouts and a pool
 * keeping up to 20 idle connections alive for 60 seconds, and runs two network paths over it.
 * ServerApi posts a form-encoded body with an RPC header and returns the still-open Response,
 * turning transport failures into ApiException. FileLoader downloads a URL into memory, can check
 * its MD5 against the etag header, then writes a temp file beside the target and renames it into
 * place. Download outcomes are reported through GetFileResult instead of exceptions.
 */
package com.quaratra.griffin;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GriffinHttpClient {

    private static final int MAX_CONNECTIONS = 20;
    private static final int CONNECTION_TIMEOUT = 60000;
    private static final int SOCKET_TIMEOUT = 60000;

    private static final String VALIDATE_ETAG_TAG = "validate_etag";

    private static GriffinHttpClient instance;

    /**
     * Lazily builds the shared instance; synchronization makes concurrent first callers see one
     * object, so ServerApi and FileLoader share a single connection pool.
     */
    public static synchronized GriffinHttpClient getInstance(){
        if(instance == null){
            instance = new GriffinHttpClient();
        }
        return instance;
    }

    private final OkHttpClient httpClient;
    public GriffinHttpClient(){
        httpClient = new OkHttpClient.Builder()
                .connectTimeout(CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS)
                .connectionPool( new ConnectionPool(MAX_CONNECTIONS, CONNECTION_TIMEOUT, TimeUnit.MILLISECONDS))
                .readTimeout(SOCKET_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(SOCKET_TIMEOUT, TimeUnit.MILLISECONDS)
                .retryOnConnectionFailure(true)
                .build();
    }

    public static class ServerApi {
        public static Response sendPrebuiltRequest(String uri, String body, String rpc) throws ApiException
        {
            try {
                Request request = new Request.Builder()
                        .url(uri)
                        .addHeader("RPC", rpc)
                        .addHeader("User-Agent", PlatformUtils.getUserAgent())
                        .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body))
                        .build();
                // The response is returned unclosed whatever its status, so the caller must read
                // and close it to release the pooled connection.
                Response response = GriffinHttpClient.getInstance().httpClient.newCall(request).execute();

                String logMessage = "HTTP POST response " + response.code() + " for " + uri + "\nRequest: " + request;
                // Any status other than 200, including other 2xx codes, is logged at error level
                // but still returned normally.
                if ( response.code() == HttpURLConnection.HTTP_OK )
                {
                    Log.v("ServerApi", logMessage );
                }
                else
                {
                    Log.e("ServerApi", logMessage );
                }

                return response;
            }
            catch(IOException e)
            {
                // Only IOException is mapped here; the -1 code marks a failure with no HTTP
                // status.
                throw new ApiException( -1, "server error", e );
            }
        }
    }

    public static class SimpleMD5 {
        /**
         * Writes each byte as two lowercase hex digits, high nibble first; the do-while body runs
         * twice as two_halfs goes 0 then 1.
         */
        private static String convertToHex(byte[] data) {
            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < data.length; i++) {
                // Masking with 0x0F undoes sign extension of negative bytes: for byte 0xA3, the
                // shifted int masks to 0xA giving 'a', then the low nibble gives '3', producing
                // "a3".
                int halfbyte = (data[i] >>> 4) & 0x0F;
                int two_halfs = 0;
                do {
                    buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte)
                            : (char) ('a' + (halfbyte - 10)));
                    halfbyte = data[i] & 0x0F;
                } while (two_halfs++ < 1);
            }
            return buf.toString();
        }

        public static String MD5(byte[] data) throws NoSuchAlgorithmException, UnsupportedEncodingException {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(data, 0, data.length);
            // A 16-byte digest becomes a 32-character hex string, the form compared against the
            // etag header below.
            return convertToHex(md.digest());
        }
    }

    public static class FileLoader {
        private static final String LOG_TAG = "FileLoader";
        private static final String TEMP_FILE_PREFIX = "griffin_";

        public static GetFileResult getFile(String uri, String localFileName) {
            GetFileResult result = new GetFileResult();
            String logPrefix = "FileLoader.getFile(\"" + uri+ "\"):";

            File tempFile = null;
            FileOutputStream fos = null;
            Response response = null;
            try {
                Request request = new Request.Builder().url(uri).get().build();
                try {
                    // On a transport failure no response exists, so the finally block has nothing
                    // to close and the exception text becomes the error message.
                    response = GriffinHttpClient.getInstance().httpClient.newCall(request).execute();
                }
                catch (IOException e) {
                    result.success = false;
                    result.statusCode = -1;
                    result.errorMessage = e.toString();

                    PlatformUtils.logException(e, logPrefix);

                    return result;
                }

                result.statusCode = response.code();
                String logMessage = "HTTP GET response " + result.statusCode + " for " + uri;
                if ( result.statusCode >= HttpURLConnection.HTTP_BAD_REQUEST )
                {
                    Log.e(LOG_TAG, logMessage );
                }
                else
                {
                    Log.v(LOG_TAG, logMessage );
                }

                // For a non-200 status, statusCode keeps the HTTP code and errorMessage stays
                // null; the -1 code is used only for failures after or without a response.
                if (result.statusCode != HttpURLConnection.HTTP_OK) {
                    result.success = false;
                    return result;
                }

                ResponseBody respBody = response.body();

                // The whole body is buffered in memory, which both the empty check and the MD5
                // check need.
                byte[] bytes = respBody.bytes();
                if (bytes.length == 0) {
                    result.success = false;
                    result.statusCode = -1;
                    result.errorMessage = "Downloaded empty file: " + localFileName;
                    Log.e(LOG_TAG, result.errorMessage);
                    return result;
                }

                // Validation needs the preference set and is skipped for any URI containing
                // "config.".
                boolean validateMD5 = PlatformUtils.getBooleanPreference( VALIDATE_ETAG_TAG )
                        && uri.indexOf("config.") == -1;
                if (validateMD5) {
                    String serverMD5 = response.headers().get("etag");
                    if (serverMD5 == null) {
                        result.success = false;
                        result.statusCode = -1;
                        result.errorMessage = "Downloaded file does not contain 'etag' header: " + localFileName;
                        Log.w(LOG_TAG, result.errorMessage);
                        return result;
                    }
                    String localMD5 = SimpleMD5.MD5(bytes);
                    // The header must hold exactly the bare hex digest, compared
                    // case-insensitively, so a value with surrounding quotes does not match.
                    if (!serverMD5.equalsIgnoreCase(localMD5)) {
                        result.success = false;
                        result.errorMessage = "Downloaded file does not match source: " + localFileName;
                        result.statusCode = -1;
                        Log.w(LOG_TAG, result.errorMessage);
                        return result;
                    }
                }

                File targetFile = new File(localFileName);
                // Creating the temp file in the target's directory lets the rename replace the
                // target in one step, so readers never see a half-written file.
                tempFile = File.createTempFile(TEMP_FILE_PREFIX,null, targetFile.getParentFile() );
                fos = new FileOutputStream(tempFile);
                fos.write(bytes);
                fos.flush();
                fos.close();

                // success becomes true only if the rename works; on failure the temp file is
                // removed so partial downloads do not pile up.
                result.success = tempFile.renameTo( targetFile );
                if ( !result.success )
                {
                    result.statusCode = -1;
                    result.errorMessage = "Failed to move file " + localFileName;
                    if (!tempFile.delete())
                    {
                        Log.e(LOG_TAG, "failed to cleanup temp file while handling rename failure: " + tempFile.getPath() );
                    }
                }
                return result;
            } catch (Exception e) {
                result.statusCode = -1;
                result.errorMessage = "Exception: " + e.getLocalizedMessage();
                result.success = false;
                if (tempFile != null)
                {
                    tempFile.delete();
                }
                return result;
            }
            finally {
                // Runs on every return path, closing the response so its connection goes back to
                // the pool; closing fos again after the explicit close has no effect.
                try
                {
                    if ( response != null )
                    {
                        response.close();
                    }
                    if ( fos != null )
                    {
                        fos.close();
                    }
                }
                catch ( IOException e )
                {
                    PlatformUtils.logException(e, logPrefix);
                }
            }
        }
    }

    /**
     * success is true only after a completed rename; statusCode holds the HTTP code or -1, and
     * errorMessage may be null.
     */
    public static class GetFileResult {
        public String errorMessage;
        public int statusCode;
        public boolean success;
    }
}
