/*
 * Blocking HTTP helpers used by the SDK's background tasks to fetch a zone's ad list, download
 * images and fire tracking URLs. fetchAds sends a GET with zone, company and width, reads the body
 * through readBody, checks the JSON status with parseResponseStatus, and only then turns the data
 * array into AdInfo objects. Cookies from Set-Cookie headers go into one static CookieManager
 * shared by all calls, and later ad requests send them back as a Cookie header. No method here
 * throws: methods that return a value report failure as the KO string, an empty body, null or an
 * empty byte array, and the void ones drop their errors.
 */
package com.lantano.adsmobusi;

import android.net.Uri;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdRequestHelper {
    /**
     * Holds the cookies that readBody collects. It is a different instance from the default
     * CookieHandler that fetchAds installs, and only requestAdJson sends its cookies.
     */
    private static final CookieManager cookieManager = new CookieManager();

    /**
     * Any status other than KO, compared ignoring case, counts as OK, so both "ok" and "pending"
     * give OK. KO also results from a missing status key or text that is not JSON. When showLog is
     * set, a KO response's data.msg is logged. If msg is missing, the exception is caught and the
     * generic message is logged instead.
     */
    private static String parseResponseStatus(final String json, final boolean showLog) {
        try {
            final ResponseStatusData response = new ResponseStatusData();
            final JSONObject jsonStatus = new JSONObject(json);
            response.setStatus(jsonStatus.getString("status"));
            if (!response.getStatus().equalsIgnoreCase(Constants.HTTPResponse.KO.toString())) {
                return Constants.HTTPResponse.OK.toString();
            }
            if (showLog) {
                response.setMessage(jsonStatus.getJSONObject("data").getString("msg"));
                LantanoAdLog.d(response.getMessage());
            }
        } catch (Exception e) {
            LantanoAdLog.d("Unknown error parsing response");
        }
        return Constants.HTTPResponse.KO.toString();
    }

    /**
     * Blocks on the network on the calling thread, so it must run off the main thread, as
     * AdFetchTask does. It returns null on a failed request, a KO status or a parse error.
     * Otherwise it returns an array, which is empty when data is an empty list.
     */
    final static AdInfo[] fetchAds(final String zoneID, final String company, final int width) {
        // Sets a default handler only when none exists, so any handler that is already installed
        // stays in place.
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager());
        }
        final String response = requestAdJson("http://ads.example/sdk/service.php", zoneID, company, width);
        // A failed request returns the KO string itself, which is not JSON, so it is parsed here
        // as KO as well.
        final String parseStatus = parseResponseStatus(response, LantanoAdLog.isLoggable());
        if (parseStatus.equalsIgnoreCase(Constants.HTTPResponse.OK.toString())) {
            return parseAdInfos(response);
        }
        return null;
    }

    /**
     * The query is built by hand, with zone and company URI-encoded and width written as a plain
     * integer. For example, zone 12, company "A B" and width 1080 give
     * ?id_zone=12&company=A%20B&width=1080. Any exception returns the KO constant's string in
     * place of a body.
     */
    private static String requestAdJson(final String url, final String zoneID, final String company, final int width) {
        HttpURLConnection conn = null;
        try {
            final String requestUrl = url + "?id_zone=" + Uri.encode(zoneID) + "&company=" + Uri.encode(company) + "&width=" + width;
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            // Timeouts are in milliseconds: 10 s to read and 15 s to connect. Every request in
            // this class uses the same pair.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            // Asks for an unencoded body so that the Content-Length header readBody relies on
            // describes the bytes actually delivered.
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setRequestProperty("Content-type", "application/json");
            conn.setRequestProperty("token", "YOUR_API_TOKEN");
            // Stored cookies are joined with ";" using each HttpCookie's string form. An empty
            // store gives an empty header value.
            conn.setRequestProperty("Cookie", TextUtils.join(";", cookieManager.getCookieStore().getCookies()));
            conn.connect();
            return readBody(conn);
        } catch (Exception e) {
            return Constants.HTTPResponse.KO.toString();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Each element of the top-level data array is mapped to an AdInfo by fixed keys. Every key
     * must be present with the right type, because getString and getInt throw when a key is
     * missing. One bad element makes the whole result null rather than a partial array.
     */
    private static AdInfo[] parseAdInfos(final String json) {
        try {
            final JSONArray adsArray = new JSONObject(json).getJSONArray("data");
            final AdInfo[] adsInfo = new AdInfo[adsArray.length()];
            for (int i = 0; i < adsArray.length(); ++i) {
                final JSONObject ad = adsArray.getJSONObject(i);
                final AdInfo adInfo = new AdInfo();
                adInfo.setZoneId(ad.getString("id_zone"));
                // type_advert is used as an index into LantanoAdType.values(), so 0 maps to the
                // first declared constant and reordering the enum changes the mapping. A negative
                // value or one past the last constant throws, and the catch below turns that into
                // null.
                adInfo.setTypeAdvert(LantanoAdType.values()[ad.getInt("type_advert")]);
                adInfo.setBannerSize(ad.getInt("banner_size"));
                adInfo.setAuto(ad.getInt("auto"));
                adInfo.setTimeout(ad.getInt("timeout"));
                adInfo.setClose(ad.getInt("close"));
                adInfo.setRepeatTime(ad.getInt("repeat_time"));
                adInfo.setPosition(ad.getInt("position"));
                adInfo.setImgUrlPortrait(ad.getString("img_url_portrait"));
                adInfo.setImgUrlLandscape(ad.getString("img_url_landscape"));
                adInfo.setVideoUrl(ad.getString("video_url"));
                adInfo.setMute(ad.getInt("mute"));
                adInfo.setLinkUrl(ad.getString("link_url"));
                adInfo.setPixelUrl(ad.getString("pixel_url"));
                adsInfo[i] = adInfo;
            }
            return adsInfo;
        }
        catch (JSONException | ArrayIndexOutOfBoundsException e) {
            LantanoAdLog.d("Unknown error parsing response");
            return null;
        }
    }

    /**
     * Cookies are stored first, then the body is read as UTF-8. Any exception inside the try, such
     * as an error status from getInputStream or a Content-Length that is not a number, returns an
     * empty string. parseResponseStatus then treats that empty string as KO.
     */
    private static String readBody(final HttpURLConnection conn) throws IOException {
        InputStream is = null;
        // Keep the response cookies for the following requests
        final List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
        if (cookies != null) {
            for (final String cookie : cookies) {
                // Only the first cookie that HttpCookie.parse returns from each header is kept,
                // and the null URI stores it without a host. A malformed header throws here,
                // outside the try below, so requestAdJson's catch turns the whole request into KO.
                cookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
            }
        }
        final String lenStr = conn.getHeaderField("Content-Length");
        try {
            is = conn.getInputStream();
            // The body size is taken from the Content-Length header; without one it is read to the end
            final int length = lenStr == null ? Integer.MAX_VALUE : Integer.parseInt(lenStr);
            final Reader reader = new InputStreamReader(is, "UTF-8");
            // The buffer holds at most 8192 chars and is smaller for a short body: Content-Length
            // 300 gives a 300-char buffer. A negative length gives size zero, and then the loop
            // below never runs.
            final char[] buffer = new char[Math.max(0, Math.min(length, 8192))];
            final StringBuilder body = new StringBuilder();
            int count;
            // Each read asks for no more than what is left, so the loop stops at exactly length
            // characters or at end of stream. For example, length 10000 is read as 8192 and then
            // 1808.
            while (body.length() < length && (count = reader.read(buffer, 0, Math.min(buffer.length, length - body.length()))) != -1) {
                body.append(buffer, 0, count);
            }
            return body.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * Fires a GET and discards the body and every error. UrlPingTask uses it for tracking URLs.
     */
    final static void pingUrl(final String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            // getResponseCode makes the request complete. Its value is ignored.
            conn.getResponseCode();
        } catch (Exception e) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Buffers the whole response in memory. Any failure, including an error status, returns an
     * empty array rather than null, so an empty result is the failure signal.
     */
    final static byte[] downloadImage(final String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            final InputStream is = conn.getInputStream();
            final ByteArrayOutputStream image = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int count;
            while ((count = is.read(buffer)) != -1) {
                image.write(buffer, 0, count);
            }
            is.close();
            return image.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    final static void sendReferrerPixel(final String service, final String hash) {
        HttpURLConnection conn = null;
        try {
            String pixelUrl = "http://pixel.example/pixel.php/?service=[[SERVICE]]&hash=[[HASH]]";
            // Service and hash are URI-encoded before they replace the template placeholders, so
            // reserved characters cannot split the query.
            pixelUrl = pixelUrl.replace("[[SERVICE]]", Uri.encode(service));
            pixelUrl = pixelUrl.replace("[[HASH]]", Uri.encode(hash));
            conn = (HttpURLConnection) new URL(pixelUrl).openConnection();
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            conn.getResponseCode();
            // This is logged only after a response code has come back. Failures are dropped
            // without any log.
            LantanoAdLog.d("ReferrerReceiver sent");
        } catch (Exception e) {
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Mutable holder that parseResponseStatus fills with the status and, for logged KO responses,
     * the server message.
     */
    final static class ResponseStatusData {
        private String status;
        private String message;

        final String getStatus() {
            return this.status;
        }

        final void setStatus(final String status) {
            this.status = status;
        }

        final String getMessage() {
            return this.message;
        }

        final void setMessage(final String message) {
            this.message = message;
        }

        @Override
        public final String toString() {
            return "ResponseStatusData{status='" + this.status + '\'' + ", message='" + this.message + '\'' + '}';
        }
    }
}
