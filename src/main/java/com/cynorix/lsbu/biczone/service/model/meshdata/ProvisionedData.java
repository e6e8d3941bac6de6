package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The mesh network part of an export ("provisionedData"). Only the node list is read; every other
 * key is kept as it came and written back unchanged, with "nodes" holding the current list.
 */
@JsonAdapter(ProvisionedData.Adapter.class)
public class ProvisionedData implements Cloneable {

    private JsonObject json;

    private List<Nodes> nodes = new ArrayList<>();

    public List<Nodes> getNodes() {
        return nodes;
    }

    /**
     * The copy gets its own node list, so clearing or filling it leaves this object's list alone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ProvisionedData copy = (ProvisionedData) super.clone();
        copy.nodes = new ArrayList<>(nodes);
        return copy;
    }

    static class Adapter extends TypeAdapter<ProvisionedData> {
        @Override
        public void write(JsonWriter out, ProvisionedData value) throws IOException {
            JsonObject json = value.json.deepCopy();
            JsonArray array = new JsonArray();
            for (Nodes node : value.nodes) {
                array.add(node.getJson());
            }
            json.add("nodes", array);
            new Gson().toJson(json, out);
        }

        @Override
        public ProvisionedData read(JsonReader in) throws IOException {
            ProvisionedData data = new ProvisionedData();
            data.json = JsonParser.parseReader(in).getAsJsonObject();
            if (data.json.has("nodes")) {
                for (JsonElement node : data.json.getAsJsonArray("nodes")) {
                    data.nodes.add(new Nodes(node.getAsJsonObject()));
                }
            }
            return data;
        }
    }
}
