/*
 * Requests the list of recommended apps on a background thread and hands the result to the
 * caller's callback. The constructor starts the task; the request takes no parameters besides the
 * Context and has no local fallback.
 */
package ua.selvevel.stickers.async;

import android.content.Context;
import android.os.AsyncTask;

import ua.selvevel.stickers.struct.str_api_apps;
import ua.selvevel.stickers.util.Api;

public class AsyncGetApps {

    private Context context;
    private AsyncGetApps.AsyncInterface asyncInterface;

    public AsyncGetApps(Context context, AsyncGetApps.AsyncInterface asyncInterface) {
        this.context = context;
        this.asyncInterface = asyncInterface;
        // Starts the request at once, so both fields must be assigned first.
        run();
    }

    public void run()     {
        new AsyncTask<Void, Void, str_api_apps>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                asyncInterface.onPreExecute();
            }

            @Override
            protected str_api_apps doInBackground(Void... voids) {
                // Runs off the main thread; a new Api is built for each call.
                return new Api(context).getRecommendedApps();
            }

            @Override
            protected void onPostExecute(str_api_apps data) {
                super.onPostExecute(data);
                asyncInterface.onPostExecute(data);
            }

        }.execute();
    }

    public interface AsyncInterface {
        void onPreExecute();
        void onPostExecute(str_api_apps data);
    }

}
