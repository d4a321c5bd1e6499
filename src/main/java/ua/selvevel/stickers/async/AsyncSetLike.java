/*
 * Sends a like for the sticker with the given id on a background thread and passes the server
 * reply to the caller's callback. The constructor starts the task, and a failed request has no
 * local fallback.
 */
package ua.selvevel.stickers.async;

import android.content.Context;
import android.os.AsyncTask;

import ua.selvevel.stickers.struct.str_api_stickers;
import ua.selvevel.stickers.util.Api;

public class AsyncSetLike {

    private Context context;
    private AsyncInterface asyncInterface;
    private int id;

    public AsyncSetLike(Context context, int id, AsyncInterface asyncInterface) {
        this.context = context;
        this.asyncInterface = asyncInterface;
        this.id = id;
        // Starts the request immediately, so the id must already be stored.
        run();
    }

    public void run() {
        new AsyncTask<Void, Void, str_api_stickers>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                asyncInterface.onPreExecute();
            }

            @Override
            protected str_api_stickers doInBackground(Void... voids) {
                // Runs off the main thread; the reply is handed to onPostExecute unchanged.
                return new Api(context).like(id);
            }

            @Override
            protected void onPostExecute(str_api_stickers data) {
                super.onPostExecute(data);
                asyncInterface.onPostExecute(data);
            }

        }.execute();
    }

    public interface AsyncInterface {
        void onPreExecute();
        void onPostExecute(str_api_stickers data);
    }

}
