/*
 * Describes one HTTP call as a URL, an optional OkHttp request body and the class the response
 * should become. Callers chain Builder methods and finish with build, which copies the three
 * builder fields into an HttpRequest that exposes them only through getters for UHttpClient.
 * extraParams appends to whatever URL is current at that moment, so url must be called before it;
 * a later url call replaces the appended parameters. post first serializes any object to JSON with
 * Gson, then either sends that text as is or turns its top-level fields into form fields.
 */
package com.teltezo.network;

import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
    /**
     * Chooses how post encodes the serialized body: as raw JSON text or as form fields.
     */
    public enum PostType {JSON, FORM}
    private String url;
    private RequestBody requestBody;
    /**
     * Stays null unless resutlClass is called on the builder.
     */
    private Class resultClass;
    public HttpRequest(Builder builder){
        this.url = builder.url;
        this.requestBody = builder.requestBody;
        this.resultClass = builder.resultClass;
    }
    public String getUrl(){
        return this.url;
    }

    public RequestBody getRequestBody(){
        return this.requestBody;
    }

    public Class getResultClass(){
        return this.resultClass;
    }

    public static class Builder {
        private String url;
        private RequestBody requestBody;
        private Class resultClass;
        public Builder(){
            // Starts as an empty string so that extraParams can concatenate onto it even when url
            // was never called.
            this.url = "";
        }
        public Builder url(String url){
            this.url = url;
            return this;
        }

        /**
         * Each call appends another set of fields, so calling it twice keeps both sets. For
         * example, url "H?x=1" with an object whose only field is q = "a b" becomes "H?x=1&q=a+b".
         */
        public Builder extraParams(Object extra){
            this.url = combinUrlExtra(extra);
            return this;
        }

        /**
         * requestBody is replaced, so only the last post call counts. If form conversion throws,
         * requestBody keeps its earlier value, which is null on a fresh builder.
         */
        public Builder post(PostType type, Object body){
            Gson gson = new Gson();
            String bodyJson = gson.toJson(body);
            switch(type){
                case FORM:
                    this.createFormBody(bodyJson);
                    break;
                case JSON:
                    this.createJsonBody(bodyJson);
            }
            return this;
        }

        /**
         * String.class makes the executor return the raw body text instead of parsing it.
         */
        public Builder resutlClass(Class resultClass){
            this.resultClass = resultClass;
            return this;
        }

        public HttpRequest build(){
            return new HttpRequest(this);
        }

        private void createJsonBody(String bodyJson){
            this.requestBody = RequestBody
                    .create(
                            MediaType.parse("application/json;charset=utf-8"),
                            bodyJson
                    );
        }

        /**
         * A body that does not serialize to a JSON object makes the JSONObject constructor throw,
         * so no form body is set.
         */
        private void createFormBody(String bodyJson){
            try {
                FormEncodingBuilder formBuilder = new FormEncodingBuilder();
                JSONObject jsonObject = new JSONObject(bodyJson);
                for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    formBuilder.add(key, jsonObject.getString(key));
                }
                this.requestBody = formBuilder.build();
            } catch(JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Builds on a copy of the current url and updates it field by field, so after a
         * JSONException or encoding error the fields appended before the failure are still
         * returned.
         */
        private String combinUrlExtra(Object paramsObj){
            Gson gson = new Gson();
            String json = gson.toJson(paramsObj);
            String _url = this.url;
            try {
                JSONObject jsonObject = new JSONObject(json);
                for (Iterator iterator = jsonObject.keys(); iterator.hasNext(); ) {
                    String key = (String) iterator.next();
                    _url = _url + ("&" + key + "=" + URLEncoder.encode(jsonObject.getString(key), "UTF-8"));
                }
            } catch(JSONException | UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return _url;
        }
    }
}
