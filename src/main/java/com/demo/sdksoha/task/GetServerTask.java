/*
 * Downloads a server list on a background thread and reports it through a listener. onPreExecute
 * calls onStartTask. doInBackground reads JSON from the URL given as the first argument and parses
 * it with Gson into AreaObject entries. onPostExecute then calls onSuccess with the list, or
 * onFail with the recorded error text.
 */
package com.demo.sdksoha.task;

import android.os.AsyncTask;

import com.demo.sdksoha.model.AreaObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;

public class GetServerTask extends AsyncTask<String, Void, ArrayList<AreaObject>> {

    OnTaskGetServerListener onTaskGetServerListener;
    private String errorMessage;

    public interface OnTaskGetServerListener {
        void onStartTask();

        void onSuccess(ArrayList<AreaObject> data);

        void onFail(String msg);
    }

    public GetServerTask(OnTaskGetServerListener onTaskGetServerListener) {
        this.onTaskGetServerListener = onTaskGetServerListener;
    }

    @Override
    protected void onPreExecute() {
        onTaskGetServerListener.onStartTask();
        super.onPreExecute();
    }

    @Override
    protected ArrayList<AreaObject> doInBackground(String... param) {
        try {
            // Only param[0] is read; with no argument the index throws and the task fails through
            // the catch.
            URL link = new URL(param[0]);
            // The body is decoded as UTF-8, and try-with-resources closes the reader both on
            // return and on error.
            try (InputStreamReader reader = new InputStreamReader(link.openStream(), "UTF-8")) {
                Type collectionType = new TypeToken<Collection<AreaObject>>() {
                }.getType();
                return new Gson().fromJson(reader, collectionType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reported once, from onPostExecute on the main thread.
            errorMessage = e.getMessage();
        }
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<AreaObject> areaObjects) {

        super.onPostExecute(areaObjects);

        // A null list with no recorded exception still goes to onFail, as the text "null" produced
        // by String.valueOf.
        if (areaObjects != null) onTaskGetServerListener.onSuccess(areaObjects);
        else onTaskGetServerListener.onFail(String.valueOf(errorMessage));

    }
}
