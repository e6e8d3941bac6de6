// Stand-in for the mesh library's MeshTypeConverters (not served by any registry): written from its callers.
package no.nordicsemi.android.meshprovisioner.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import no.nordicsemi.android.meshprovisioner.AllocatedGroupRange;
import no.nordicsemi.android.meshprovisioner.AllocatedSceneRange;
import no.nordicsemi.android.meshprovisioner.AllocatedUnicastRange;
import no.nordicsemi.android.meshprovisioner.models.ConfigurationServerModel;
import no.nordicsemi.android.meshprovisioner.models.VendorModel;
import no.nordicsemi.android.meshprovisioner.transport.Element;
import no.nordicsemi.android.meshprovisioner.transport.MeshModel;
import no.nordicsemi.android.meshprovisioner.transport.NodeKey;

/**
 * JSON conversions of the network's parts, for the stored and exported network and for the
 * database columns. Addresses, ids and keys are written as hex text.
 */
public class MeshTypeConverters {

    private static final Gson PLAIN = new Gson();

    /**
     * Models are written with their own class and read back as Configuration Server (id 0),
     * vendor model (32-bit id) or SIG model.
     */
    private static final class ModelAdapter implements JsonSerializer<MeshModel>, JsonDeserializer<MeshModel> {
        @Override
        public JsonElement serialize(final MeshModel src, final Type typeOfSrc, final JsonSerializationContext context) {
            return PLAIN.toJsonTree(src);
        }

        @Override
        public MeshModel deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
            final long modelId = Long.parseLong(json.getAsJsonObject().get("modelId").getAsString(), 16);
            final Class<? extends MeshModel> type = modelId == 0 ? ConfigurationServerModel.class
                    : modelId > 0xFFFF ? VendorModel.class : MeshModel.class;
            return PLAIN.fromJson(json, type);
        }
    }

    public static final Gson GSON = new GsonBuilder().registerTypeAdapter(MeshModel.class, new ModelAdapter()).create();

    public static final class Hex4 extends TypeAdapter<Integer> {
        @Override
        public void write(final JsonWriter out, final Integer value) throws IOException {
            out.value(String.format(value >>> 16 != 0 ? "%08X" : "%04X", value));
        }

        @Override
        public Integer read(final JsonReader in) throws IOException {
            return Integer.parseUnsignedInt(in.nextString(), 16);
        }
    }

    public static final class HexBytes extends TypeAdapter<byte[]> {
        @Override
        public void write(final JsonWriter out, final byte[] value) throws IOException {
            out.value(MeshParserUtils.bytesToHex(value, false));
        }

        @Override
        public byte[] read(final JsonReader in) throws IOException {
            return MeshParserUtils.toByteArray(in.nextString());
        }
    }

    public String allocatedGroupRangeToJson(final List<AllocatedGroupRange> ranges) {
        return GSON.toJson(ranges);
    }

    public String allocatedSceneRangeToJson(final List<AllocatedSceneRange> ranges) {
        return GSON.toJson(ranges);
    }

    public String allocatedUnicastRangeToJson(final List<AllocatedUnicastRange> ranges) {
        return GSON.toJson(ranges);
    }

    public List<AllocatedGroupRange> fromJsonToAllocatedGroupRanges(final String json) {
        return GSON.fromJson(json, new TypeToken<List<AllocatedGroupRange>>() {}.getType());
    }

    public List<AllocatedSceneRange> fromJsonToAllocatedSceneRanges(final String json) {
        return GSON.fromJson(json, new TypeToken<List<AllocatedSceneRange>>() {}.getType());
    }

    public List<AllocatedUnicastRange> fromJsonToAllocatedUnicastRanges(final String json) {
        return GSON.fromJson(json, new TypeToken<List<AllocatedUnicastRange>>() {}.getType());
    }

    public List<NodeKey> fromJsonToAddedNetKeys(final String json) {
        return GSON.fromJson(json, new TypeToken<List<NodeKey>>() {}.getType());
    }

    public List<NodeKey> fromJsonToAddedAppKeys(final String json) {
        return GSON.fromJson(json, new TypeToken<List<NodeKey>>() {}.getType());
    }

    public Map<Integer, Element> fromJsonToElements(final String json) {
        return GSON.fromJson(json, new TypeToken<Map<Integer, Element>>() {}.getType());
    }

    public List<Integer> fromJsonToAddresses(final String json) {
        return GSON.fromJson(json, new TypeToken<List<Integer>>() {}.getType());
    }
}
