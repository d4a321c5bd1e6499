/*
 * Loads one page of hot stickers for a given unixtime on a background thread and passes it to the
 * caller's callback. When the server response is not RESPONSE_OK and page 0 was requested, the
 * stored json_1.json is parsed with Gson and used instead. The constructor starts the task.
 */
package ua.selvevel.stickers.async;

import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.Gson;

import java.io.File;

import ua.selvevel.stickers.struct.str_api_stickers;
import ua.selvevel.stickers.util.Api;
import ua.selvevel.stickers.util.Common;
import ua.selvevel.stickers.util.Utils;

public class AsyncHots {

    private Context context;
    private AsyncInterface asyncInterface;
    private int page;
    /**
     * Sent to the server with the page; it has no effect on the local fallback.
     */
    private int unixtime;

    public AsyncHots(Context context, int page, int unixtime, AsyncInterface asyncInterface) {
        this.context = context;
        this.asyncInterface = asyncInterface;
        this.page = page;
        this.unixtime = unixtime;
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
                str_api_stickers hots_data = new Api(context).hots(page, unixtime);

                // Fallback applies only to page 0; a failed later page is passed on as received.
                if (hots_data.getResponse() != Common.RESPONSE_OK && page == 0) {
                    Gson gson = new Gson();
                    // The file name ignores unixtime, so any unixtime value gets the same stored
                    // list when the request fails.
                    File file_reader = Common.getLocalPathFolder(context, "json_1" + ".json");
                    if (file_reader.exists()) {
                        String locals = Utils.read(file_reader);
                        hots_data = gson.fromJson(locals, str_api_stickers.class);
                    }
                }

                return hots_data;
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
