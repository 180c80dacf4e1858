package com.product.model;

/**
 * Reply of every server endpoint, parsed by Gson from the whole body
 * {"isSucces": true|false, "mssg": "text", "Content": [ ... ]}. The Content array is not bound:
 * the caller sets it as text with setData.
 */
public class ResponseStatus {

    /**
     * false until the server says otherwise.
     */
    private boolean isSucces;
    private String mssg;
    /**
     * transient, so Gson never binds it to the body's Content.
     */
    private transient String data;

    public boolean isSucces() {
        return isSucces;
    }

    public String getMssg() {
        return mssg;
    }

    public void setMssg(String mssg) {
        this.mssg = mssg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
