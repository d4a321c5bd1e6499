/*
 * Sends the language setting to the server on a background thread and hands the reply to the
 * caller's callback. The constructor starts the task, and there is no local fallback.
 */
package ua.selvevel.stickers.async;

import android.content.Context;
import android.os.AsyncTask;

import ua.selvevel.stickers.struct.str_api_start;
import ua.selvevel.stickers.util.Api;

public class AsyncSettings {

    private Context context;
    private AsyncSettings.AsyncInterface asyncInterface;
    /**
     * Kept as an Integer rather than an int, so the caller may pass null; it is forwarded to
     * Api.settings unchanged.
     */
    private Integer lang;

    public AsyncSettings(Context context, Integer lang, AsyncSettings.AsyncInterface asyncInterface) {
        this.context = context;
        this.asyncInterface = asyncInterface;
        this.lang = lang;
        run();
    }

    public void run()     {
        new AsyncTask<Void, Void, str_api_start>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                asyncInterface.onPreExecute();
            }

            @Override
            protected str_api_start doInBackground(Void... voids) {
                // Runs off the main thread with a new Api built from the stored Context.
                return new Api(context).settings(lang);
            }

            @Override
            protected void onPostExecute(str_api_start data) {
                super.onPostExecute(data);
                asyncInterface.onPostExecute(data);
            }

        }.execute();
    }

    public interface AsyncInterface {
        void onPreExecute();
        void onPostExecute(str_api_start data);
    }

}
