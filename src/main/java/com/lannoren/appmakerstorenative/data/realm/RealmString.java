package com.lannoren.appmakerstorenative.data.realm;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import io.realm.RealmObject;

import java.io.IOException;

/**
 * A string held in a RealmList. In JSON it is a plain string, e.g. "delivery_type".
 */
@JsonAdapter(RealmString.StringAdapter.class)
public class RealmString extends RealmObject {

    private String stringValue;

    public String getStringValue() {
        return stringValue;
    }

    /**
     * Reads and writes the wrapped value as a JSON string.
     */
    public static class StringAdapter extends TypeAdapter<RealmString> {

        @Override
        public void write(JsonWriter out, RealmString value) throws IOException {
            out.value(value.stringValue);
        }

        @Override
        public RealmString read(JsonReader in) throws IOException {
            RealmString realmString = new RealmString();
            realmString.stringValue = in.nextString();
            return realmString;
        }
    }
}
