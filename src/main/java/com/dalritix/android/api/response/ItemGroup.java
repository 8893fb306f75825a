/*
 * Gson maps one named group, taking its label from name and its NamedItem entries from the data
 * array.
 */
package com.dalritix.android.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemGroup
{
    @SerializedName("name")
    private String name;

    @SerializedName("data")
    private List<NamedItem> data;

    public List<NamedItem> getData()
    {
        return data;
    }

    public String getName()
    {
        return name;
    }
}
