/*
 * Runs a one-shot job in one of two modes, chosen by which constructor ran. In mode 0, run posts a
 * JSON body over HTTPS and keeps the open connection in extra. A later onFinish reads that
 * response, reports to the owning TermsRequest and always releases the connection through
 * closeResources, so run must precede onFinish. In mode 1, run checks the agent state from
 * DiagmonAgentInfo, throttles attempts with a stored timestamp and registers a Bundle through
 * content-provider calls. Mode 1's onFinish does nothing.
 */
package com.samsung.android.pentastic.internal;

import android.app.Application;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.pentastic.app.PentasticApplication;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientRegistrationTask implements FinishableTask {
    /**
     * Holds 0 for the HTTPS request and 1 for service registration. Set only by the constructors.
     */
    public final int mode;
    /**
     * In mode 0 this holds the HttpsURLConnection, which stays null until sendPost opens it. In
     * mode 1 it holds the registration Bundle.
     */
    public Object extra;
    /**
     * In mode 0 this is the constructor's timestamp, sent as ts in the body. In mode 1 it is the
     * six-hour throttle window.
     */
    public final long intervalMillis;
    /**
     * In mode 0 this is a String sent as lid. In mode 1 it is the PentasticApplication used for
     * preferences and the content resolver.
     */
    public final Object identifier;
    /**
     * In mode 0 this is the TermsRequest notified of the result. In mode 1 it is the AnalyticsTask
     * supplying the service id.
     */
    public final Object owner;

    /**
     * Mode 0 constructor: extra starts null and is filled only when sendPost runs.
     */
    public ClientRegistrationTask(String str, long timestamp, TermsRequest termsRequest) {
        this.mode = 0;
        this.extra = null;
        this.identifier = str;
        this.intervalMillis = timestamp;
        this.owner = termsRequest;
    }

    @Override
    public final int onFinish() {
        switch (this.mode) {
            case 0: {
                TermsRequest termsRequest = (TermsRequest) this.owner;
                BufferedReader bufferedReader = null;
                InputStream inputStream = null;
                try {
                    // If run failed before sendPost, extra is still null and this call throws. The
                    // catch below then reports onError with empty strings.
                    int responseCode = ((HttpsURLConnection) this.extra).getResponseCode();
                    // Status 400 and above carries its body on the error stream. getErrorStream
                    // may return null, and the reader constructor then throws into the catch.
                    if (responseCode >= 400) {
                        inputStream = ((HttpsURLConnection) this.extra).getErrorStream();
                    } else {
                        inputStream = ((HttpsURLConnection) this.extra).getInputStream();
                    }
                    bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    // Only the first body line is parsed. An empty body, malformed JSON or a
                    // missing rc key all throw and end in the catch.
                    String string = new JSONObject(bufferedReader.readLine()).getString("rc");
                    if (responseCode == 200 && string.equalsIgnoreCase("1000")) {
                        DiagLog.debug("Success : " + responseCode + " " + string);
                    } else {
                        DiagLog.debug("Fail : " + responseCode + " " + string);
                    }
                    // Success needs both HTTP 200 and an rc of 1000, compared case-insensitively.
                    // Only then is the SATerms entry under termsKey removed; otherwise it stays in
                    // place and onError receives the rc.
                    if (responseCode == 200 && string.equalsIgnoreCase("1000")) {
                        ((Application) termsRequest.contextHolder.storage).getSharedPreferences("SATerms", 0).edit().remove(termsRequest.termsKey).apply();
                        termsRequest.onComplete(true);
                    } else {
                        termsRequest.onError(string, "", "");
                    }
                } catch (Exception e) {
                    termsRequest.onError("", "", "");
                } finally {
                    // Runs on every path, so streams and connection are released whether or not
                    // the response was read.
                    closeResources(bufferedReader, inputStream);
                }
                // Returns 0 for every outcome and every mode.
                return 0;
            }
            default:
                return 0;
        }
    }

    /**
     * Builds the mode 0 body from tid, lid taken from identifier, and ts as the decimal text of
     * intervalMillis (12345 becomes "12345"). A put failure is only logged, and the partly filled
     * object is still returned.
     */
    public final String buildBody() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("tid", "YOUR_TRACKING_ID");
            jSONObject.put("lid", (String) this.identifier);
            jSONObject.put("ts", String.valueOf(this.intervalMillis));
        } catch (JSONException e) {
            DiagLog.error("failed to make body" + e.getMessage());
        }
        return jSONObject.toString();
    }

    /**
     * Closes the stream before the reader, then disconnects the connection held in extra. An
     * IOException from either close is logged and skips the steps after it, including the
     * disconnect.
     */
    public final void closeResources(BufferedReader bufferedReader, InputStream inputStream) {
        try {
            if (inputStream != null) {
                inputStream.close();
            }
            if (bufferedReader != null) {
                bufferedReader.close();
            }
            HttpURLConnection httpURLConnection = (HttpsURLConnection) this.extra;
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        } catch (IOException e) {
            DiagLog.debug("[Register Client] " + e.getMessage());
        }
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                try {
                    Uri.Builder buildUpon = Uri.parse(UrlEndpoint.DATA_DELETE.address()).buildUpon();
                    String valueOf = String.valueOf(System.currentTimeMillis());
                    // The query ts is the current time and feeds the hc digest with tid and the
                    // salt. The body's ts carries the constructor's timestamp instead.
                    buildUpon.appendQueryParameter("tid", "YOUR_TRACKING_ID").appendQueryParameter("ts", valueOf).appendQueryParameter("hc", PrefsHelper.digest("YOUR_TRACKING_ID" + valueOf + Constants.HASH_SALT));
                    URL url = new URL(buildUpon.build().toString());
                    String buildBody = buildBody();
                    if (TextUtils.isEmpty(buildBody)) {
                        Log.w("SamsungAnalytics605069", "[Register Client] body is empty");
                        return;
                    } else {
                        sendPost(url, buildBody);
                        return;
                    }
                } catch (Exception e) {
                    // URL, body or send failures are only logged; onFinish still runs against
                    // whatever extra holds.
                    DiagLog.debug("[Register Client] " + e.getMessage());
                    return;
                }
            default: {
                // Mode 1: state 0 and state 1 abort with warnings, state 2 proceeds toward
                // registration, and any other state aborts as exceptional.
                Bundle bundle = (Bundle) this.extra;
                AnalyticsTask analyticsTask = (AnalyticsTask) this.owner;
                PentasticApplication pentasticApplication = (PentasticApplication) this.identifier;
                int agentState = DiagmonAgentInfo.getAgentState(pentasticApplication);
                if (agentState != 0) {
                    if (agentState != 1) {
                        if (agentState != 2) {
                            DiagmonSdk.warn("Exceptional case");
                            DiagmonSdk.warn("SetConfiguration is aborted");
                        } else {
                            long currentTimeMillis = System.currentTimeMillis();
                            // A missing stored timestamp reads as 0, so the first run passes the
                            // interval check. With last = 1,000,000 and a 21,600,000 ms window,
                            // another attempt runs only once now exceeds 22,600,000.
                            long lastTimestamp = pentasticApplication.getSharedPreferences("diagmon_pref", 0).getLong("diagmon_timestamp", 0L);
                            // Register at most once per interval, except for test apps on eng builds.
                            if ((("com.samsung.diagmonagenttest".equals(pentasticApplication.getPackageName()) || "com.samsung.context.sdk.sampleapp".equals(pentasticApplication.getPackageName())) && Build.TYPE.equals("eng")) || currentTimeMillis > lastTimestamp + this.intervalMillis) {
                                String serviceId = (String) analyticsTask.key;
                                if (agentState == 2) {
                                    try {
                                        Bundle bundle2 = new Bundle();
                                        bundle2.putString("serviceId", serviceId);
                                        pentasticApplication.getContentResolver().call(DiagmonAgentInfo.PROVIDER_URI, "request_deviceid", "request_deviceid", bundle2);
                                    } catch (Exception e) {
                                        DiagmonSdk.warn("Authority check got failed");
                                        return;
                                    }
                                }
                                // The timestamp is saved before registration is tried, so an
                                // invalid bundle or failed provider call still starts a new
                                // window.
                                SharedPreferences.Editor edit = pentasticApplication.getSharedPreferences("diagmon_pref", 0).edit();
                                edit.putLong("diagmon_timestamp", currentTimeMillis);
                                edit.apply();
                                if (DiagLog.isValidServiceRegistration(bundle)) {
                                    try {
                                        DiagmonSdk.info("Request Service Registration");
                                        // The provider's reply goes to parseRegistrationResult;
                                        // any exception from the call is only logged.
                                        DiagmonAgentInfo.parseRegistrationResult(pentasticApplication.getContentResolver().call(DiagmonAgentInfo.PROVIDER_URI, "register_service", "registration", bundle));
                                    } catch (Exception e) {
                                        DiagmonSdk.warn("fail to send SR obj");
                                    }
                                } else {
                                    Log.w(DiagmonAgentInfo.tag, "Invalid SR object");
                                }
                            }
                        }
                    } else {
                        // State 1 never registers. It warns about either an empty service id or
                        // the terms, then always aborts.
                        if (TextUtils.isEmpty((String) analyticsTask.key)) {
                            DiagmonSdk.warn("Service ID has to be set");
                        } else {
                            if (DiagmonAgentInfo.getAgentState((PentasticApplication) analyticsTask.cipher) == 1) {
                                ((ClientUtils) analyticsTask.salt).getClass();
                            }
                            DiagmonSdk.warn("You have to agree to terms and conditions");
                        }
                        DiagmonSdk.warn("Invalid DiagMonConfiguration");
                        DiagmonSdk.warn("SetConfiguration is aborted");
                    }
                } else {
                    DiagmonSdk.warn("Not installed DMA");
                    DiagmonSdk.warn("SetConfiguration is aborted");
                }
                return;
            }
        }
    }

    /**
     * Opens the connection, stores it in extra for onFinish and closeResources, and writes the
     * body without reading the response. Only a 3000 ms connect timeout is set.
     */
    public final void sendPost(URL url, String str) throws IOException {
        this.extra = (HttpsURLConnection) url.openConnection();
        ((HttpsURLConnection) this.extra).setSSLSocketFactory(((SSLContext) SslHolder.INSTANCE.sslContext).getSocketFactory());
        ((HttpsURLConnection) this.extra).setRequestMethod("POST");
        ((HttpsURLConnection) this.extra).setConnectTimeout(3000);
        ((HttpsURLConnection) this.extra).setRequestProperty("Content-Type", "application/json");
        ((HttpsURLConnection) this.extra).setDoOutput(true);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(((HttpsURLConnection) this.extra).getOutputStream());
        // getBytes uses the platform default charset.
        bufferedOutputStream.write(str.getBytes());
        bufferedOutputStream.flush();
        bufferedOutputStream.close();
    }

    /**
     * Mode 1 constructor: identifier is analyticsTask.cipher cast to PentasticApplication, so any
     * other type throws here.
     */
    public ClientRegistrationTask(AnalyticsTask analyticsTask, Bundle bundle) {
        this.mode = 1;
        // Six hours equals 21,600,000 ms, the minimum gap between registration attempts.
        this.intervalMillis = TimeUnit.HOURS.toMillis(6L);
        this.identifier = (PentasticApplication) analyticsTask.cipher;
        this.owner = analyticsTask;
        this.extra = bundle;
    }
}
