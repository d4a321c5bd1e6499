/*
 * Makes the server's start call on a background thread and hands the result to the caller's
 * callback. The constructor starts the task; the call takes no parameters and has no local
 * fallback.
 */
package ua.selvevel.stickers.async;

import android.content.Context;
import android.os.AsyncTask;

import ua.selvevel.stickers.struct.str_api_start;
import ua.selvevel.stickers.util.Api;

public class AsyncStar {

    private Context context;
    private AsyncInterface asyncInterface;

    public AsyncStar(Context context, AsyncInterface asyncInterface) {
        this.context = context;
        this.asyncInterface = asyncInterface;
        // Starts at once, so the callback must be assigned first.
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
                // Runs off the main thread; the reply type is the same one AsyncSettings returns.
                return new Api(context).start();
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
