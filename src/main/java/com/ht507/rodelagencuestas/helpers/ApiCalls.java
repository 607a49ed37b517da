/*
 * Sends one survey answer to a server as a form-encoded HTTP POST using Volley. The caller
 * supplies the answer object, a Context and the server host and port. The request is only queued,
 * so the method returns before the network call finishes, and its outcome is never passed back to
 * the caller.
 */
package com.ht507.rodelagencuestas.helpers;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ht507.rodelagencuestas.classes.AnswersClass;

import java.util.HashMap;
import java.util.Map;


public class ApiCalls {

    /**
     * Static, so one queue is shared by every ApiCalls instance rather than created per object.
     */
    private static RequestQueue MyRequestQueue;

    /**
     * Posts the answer to http://sServer:sPort/submitAnswer. One request queue, started on the
     * first call, serves every call.
     */
    public void RegAnswer(AnswersClass oAnswersClass, Context context, String sServer, String sPort) {
        String url;

        url = "http://" + sServer + ":" + sPort + "/submitAnswer";

        if (MyRequestQueue == null) {
            // Uses the application context, so the long-lived static queue does not keep the
            // calling screen's context alive.
            MyRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        StringRequest MyStringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Handle the response here if needed
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Handle the error here if needed
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> parameters = new HashMap<>();
                parameters.put("storeId", oAnswersClass.getStoreId());
                parameters.put("storeName", oAnswersClass.getStoreName());
                parameters.put("tabletId", oAnswersClass.getTabletId());
                parameters.put("question", oAnswersClass.getQuestion());
                parameters.put("questId", oAnswersClass.getQuestId());
                parameters.put("answer", oAnswersClass.getAnswer());
                // A null answerValue makes toString throw at that point, while Volley is building
                // the body.
                parameters.put("answerValue", oAnswersClass.getAnswerValue().toString());
                parameters.put("regDate", oAnswersClass.getRegDate());
                parameters.put("year", oAnswersClass.getYear());
                parameters.put("month", oAnswersClass.getMonth());
                parameters.put("day", oAnswersClass.getDay());

                return parameters;
            }
        };

        // Only enqueues the request; the request runs asynchronously, and its response and errors
        // reach the empty listeners above.
        MyRequestQueue.add(MyStringRequest);
    }
}
