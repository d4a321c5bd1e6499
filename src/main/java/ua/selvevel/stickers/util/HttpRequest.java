/*
 * Performs blocking HTTP GET and multipart POST calls over HttpURLConnection and packs the status
 * code and body text into a str_http_response. GET appends form-encoded query parameters built by
 * getPostDataString. POST writes string and byte-array parts by hand and reports upload progress
 * through the Progress callback after each chunk of file data. Both methods follow the same
 * pattern: connect, read the whole body into memory only on HTTP 200, and disconnect in finally.
 * The calls block until the server answers or times out, so Android requires them to run off the
 * main thread.
 */
package ua.selvevel.stickers.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ua.selvevel.stickers.struct.str_http_params;
import ua.selvevel.stickers.struct.str_http_response;

public class HttpRequest {

    private int size;

    /**
     * Never throws. Any failure is printed and swallowed, leaving status 0 if no whole response
     * arrived. The body is read only on HTTP 200 and stays empty otherwise.
     */
    public str_http_response GET(String url, HashMap<String, String> param) {
        String read_data = "";
        int responseCode = 0;
        HttpURLConnection connection = null;
        try {
            // With param null no query string is added, but an empty map still leaves a trailing
            // "?". HashMap order is unspecified, so the order of parameters in the query can vary
            // between calls.
            Log.i("HTTP", url + ((param != null) ? "?" + getPostDataString(param) : ""));
            URL u = new URL(url + ((param != null) ? "?" + getPostDataString(param) : ""));

            connection = (HttpURLConnection) u.openConnection();
            // Both timeouts are 15 seconds. A timeout throws into the outer catch and leaves
            // status 0 if no response code was read yet.
            connection.setReadTimeout(15000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            // Output stays off: with it on, Android sends the request as POST.
            connection.setDoOutput(false);
            // getResponseCode sends the request and waits for the status line. A connection
            // failure throws here, so responseCode stays 0.
            responseCode = connection.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                byte[] buffer = new byte[8192];
                ByteArrayOutputStream outstream = new ByteArrayOutputStream();

                try {
                    for (int n; (n = is.read(buffer, 0, buffer.length)) != -1; ) {
                        outstream.write(buffer, 0, n);
                    }
                } catch (Exception e2) {
                    // A body cut off midway is a failed request, not a 200.
                    responseCode = 0;
                    e2.printStackTrace();
                }
                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android.
                read_data = new String(outstream.toByteArray());
                outstream.close();
                is.close();

            } else {
                Log.i("responseCode", responseCode + "");
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // finally runs on every path, including after an exception, so the connection is
            // released even when the request failed.
            if (connection != null)
                connection.disconnect();
        }
        Log.i("HTTP", read_data + " ");
        return new str_http_response(responseCode, read_data);
    }

    /**
     * Joins the map as key=value pairs separated by "&", with each side form-URL-encoded as UTF-8.
     * For {"q": "a b"} the result is q=a+b, and an empty map gives an empty string.
     */
    public String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    public str_http_response POST(String g_url, ArrayList<str_http_params> params, Progress progress) {
        DataOutputStream outputStream;
        String crlf = "\r\n";
        String twoHyphens = "--";
        String boundary = "PHUUTIILNO";
        String read_data = "";
        int responseCode = 0;
        Log.i("HTTP", " "+g_url);
        // datalen counts only file bytes, not headers or string parts, so the last progress call
        // reports sended equal to datalen.
        int datalen = 0;
        HttpURLConnection connection = null;
        try {
            // total size of the binary parts, used for progress reporting
            for (int i=0; i<params.size(); i++) {
                if (params.get(i).getType()==str_http_params.TYPE_FILE) {
                    // A TYPE_FILE parameter must hold a byte[]. Any other value throws
                    // ClassCastException here, which the outer catch turns into status 0.
                    datalen += ((byte[])params.get(i).getValue()).length;
                }
            }
            URL url = new URL(g_url);
            connection = (HttpURLConnection) url.openConnection();
            // The read timeout here is 5 seconds, against 15 for GET, so a slow reply after a
            // large upload fails sooner.
            connection.setReadTimeout(5000);
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Cache-Control", "no-cache");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            // No fixed-length or chunked streaming mode is set, so HttpURLConnection buffers the
            // whole body in memory before sending it. Progress therefore tracks writes into that
            // buffer.
            outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes(crlf);
            int sended = 0;
            for (int i = 0; i < params.size(); i++) {
                // Parameters of any other type match no case and are left out of the body.
                switch (params.get(i).getType()) {
                    case str_http_params.TYPE_STRING:
                        outputStream.writeBytes(twoHyphens + boundary + crlf);
                        outputStream.writeBytes("Content-Disposition: form-data; name=\"" + params.get(i).getName() + "\"" + crlf);
                        outputStream.writeBytes(crlf);
                        // String values are URL-encoded before writing, so the server receives "a
                        // b" as "a+b" and has to decode the field itself.
                        outputStream.writeBytes(URLEncoder.encode((String) params.get(i).getValue(), "UTF-8"));
                        outputStream.writeBytes(crlf);
                        break;
                    case str_http_params.TYPE_FILE:
                        outputStream.writeBytes(twoHyphens + boundary + crlf);
                        // The field name doubles as the filename.
                        outputStream.writeBytes("Content-Disposition: form-data; name=\"" + params.get(i).getName() + "\";filename=\"" + params.get(i).getName() + "\"" + crlf);
                        outputStream.writeBytes("Content-Type: " + params.get(i).getContentType() + crlf);
                        outputStream.writeBytes(crlf);
                        byte[] file = (byte[])params.get(i).getValue();
                        // write in chunks of up to 2000 bytes so progress can be reported
                        int bytesRead, bytesAvailable, bufferSize = 2000;
                        bytesRead = 0;
                        for (bytesAvailable = file.length; bytesAvailable > 0; ) {
                            // The chunk size only ever shrinks, for the last chunk. It restarts at
                            // 2000 for each file because the declaration runs again on every entry
                            // to the file case. For 4500 bytes the chunks are 2000, 2000 and 500.
                            bufferSize = (bytesAvailable > bufferSize)?bufferSize:bytesAvailable;
                            outputStream.write(file, bytesRead, bufferSize);
                            sended+=bufferSize;
                            bytesRead+=bufferSize;
                            bytesAvailable-=bufferSize;
                            // Progress fires after every chunk, on the calling thread. Two files
                            // of 4500 and 1000 bytes give (2000,5500), (4000,5500), (4500,5500)
                            // and (5500,5500).
                            if (progress!=null)
                                progress.onProgress(sended, datalen);
                        }
                        outputStream.writeBytes(crlf);
                        break;
                }

            }
            // The boundary with two hyphens on both sides is the closing delimiter that ends the
            // multipart body.
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
            outputStream.flush();
            outputStream.close();
            // The status is read only after the body has been flushed and closed, since the
            // buffered request is sent at that point.
            responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                byte[] buffer = new byte[8192];
                ByteArrayOutputStream outstream = new ByteArrayOutputStream();

                try {
                    for (int n; (n = is.read(buffer, 0, buffer.length)) != -1; ) {
                        outstream.write(buffer, 0, n);
                    }
                } catch (Exception e2) {
                    // A body cut off midway is a failed request, not a 200.
                    responseCode = 0;
                    e2.printStackTrace();
                }
                read_data = new String(outstream.toByteArray());
                outstream.close();
                is.close();

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        Log.i("HTTP", "["+responseCode + "] " + read_data);
        return new str_http_response(responseCode, read_data);
    }

    /**
     * size is the number of file bytes written so far and all is the total from datalen. With no
     * file parameters, onProgress is never called.
     */
    public interface Progress {
        void onProgress(int size, int all);
    }
}
