package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * One node of the exported mesh network. The node's JSON is kept whole, so writing it back gives
 * every key the mesh export wrote, not only the ones read here.
 */
@JsonAdapter(Nodes.Adapter.class)
public class Nodes {

    private final JsonObject json;

    Nodes(JsonObject json) {
        this.json = json;
    }

    /**
     * The address as the mesh export writes it, in hex, e.g. "000A".
     */
    public String getUnicastAddress() {
        return json.get("unicastAddress").getAsString();
    }

    JsonObject getJson() {
        return json;
    }

    static class Adapter extends TypeAdapter<Nodes> {
        @Override
        public void write(JsonWriter out, Nodes value) throws IOException {
            new Gson().toJson(value.json, out);
        }

        @Override
        public Nodes read(JsonReader in) throws IOException {
            return new Nodes(JsonParser.parseReader(in).getAsJsonObject());
        }
    }
}
