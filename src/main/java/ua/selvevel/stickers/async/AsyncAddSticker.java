/*
 * Sends a new sticker's title, subtitle and url to the server on a background thread and hands the
 * reply to the caller's AsyncInterface. The constructor starts the request itself, so creating the
 * object is the whole call. The callback's onPreExecute runs before the network call, and
 * onPostExecute runs after it with the server result.
 */
package ua.selvevel.stickers.async;

import android.content.Context;
import android.os.AsyncTask;

import ua.selvevel.stickers.struct.str_api_stickers;
import ua.selvevel.stickers.util.Api;

public class AsyncAddSticker {

    private Context context;
    private AsyncInterface asyncInterface;
    private String title, subtitle, url;

    public AsyncAddSticker(Context context, String title, String subtitle, String url, AsyncInterface asyncInterface) {
        this.context = context;
        this.asyncInterface = asyncInterface;
        this.title = title;
        this.subtitle = subtitle;
        this.url = url;
        // Starts the task at once, so every field must be assigned above this line; calling run()
        // again sends a second, independent request.
        run();
    }

    public void run()     {
        new AsyncTask<Void, Void, str_api_stickers>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                asyncInterface.onPreExecute();
            }

            @Override
            protected str_api_stickers doInBackground(Void... voids) {
                // Runs off the main thread and builds a fresh Api from the stored Context for each
                // request.
                return new Api(context).addSticker(title, subtitle, url);
            }

            @Override
            protected void onPostExecute(str_api_stickers data) {
                super.onPostExecute(data);
                asyncInterface.onPostExecute(data);
            }

        }.execute();
    }

    /**
     * Callback contract; AsyncTask invokes both methods on the main thread.
     */
    public interface AsyncInterface {
        void onPreExecute();
        void onPostExecute(str_api_stickers data);
    }

}
