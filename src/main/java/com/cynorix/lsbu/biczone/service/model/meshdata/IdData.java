package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

/**
 * One element of an exported table: {"id": ..., "data": {...}} as the Dao's export writes it. Each
 * subclass names the type of "data", which Gson reads through the subclass's type argument.
 */
public abstract class IdData<T> {

    @SerializedName("id")
    private int id;
    @SerializedName("data")
    private T data;

    public int getId() {
        return id;
    }

    public T getData() {
        return data;
    }
}
