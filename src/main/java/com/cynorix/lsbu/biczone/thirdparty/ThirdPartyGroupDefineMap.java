/*
 * Builds a lookup table from label strings to lists of ThirdPartyElement records. Each record
 * pairs an element number, a model identifier from MeshModelIdentifiers, an action string of "pub"
 * or "sub", a deltaElementIdx and a specific value. getMap is the only method. Each call creates
 * fresh records and lists, puts them under nine fixed keys in the one static HashMap, and returns
 * that same map object. The map is the only state, and it stays empty until getMap first runs;
 * after that, repeated calls swap in new list instances under the same nine keys.
 */
package com.cynorix.lsbu.biczone.thirdparty;

import com.cynorix.lsbu.biczone.service.model.MeshModelIdentifiers;
import com.cynorix.lsbu.biczone.service.model.ThirdPartyElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has no instance state, so every use goes through the static field and getMap.
 */
public class ThirdPartyGroupDefineMap {
    /**
     * Shared by every call to getMap and returned directly, so callers get a live mutable
     * reference rather than a copy. Entries added here by a caller outlive later getMap calls,
     * because only the nine fixed keys are rewritten.
     */
    private static final HashMap<String, List<ThirdPartyElement>> elementNap = new HashMap<String, List<ThirdPartyElement>>();

    /**
     * Rebuilds every list from scratch on each call, so the ThirdPartyElement objects from one
     * call are never the ones returned by the next. Lookups must use the exact key strings passed
     * to put below, which do not always match the label comment above each block.
     */
    public static HashMap<String, List<ThirdPartyElement>> getMap() {
        // McWong
        List<ThirdPartyElement> McWong = new ArrayList<>();
        //generic on/off client
        ThirdPartyElement element1 = new ThirdPartyElement();
        // Element 0x02 with deltaElementIdx 0 and specific 0 is the layout shared by both records
        // in each two-entry list; within a pair only the model differs, first the generic on/off
        // client and then the light lightness client.
        element1.setElement(0x02);
        element1.setModel(MeshModelIdentifiers.genericOnOffClient);
        element1.setAction("pub");
        element1.setDeltaElementIdx(0);
        element1.setSpecific(0);
        McWong.add(element1);
        //light lightness client
        ThirdPartyElement element2 = new ThirdPartyElement();
        element2.setElement(0x02);
        element2.setModel(MeshModelIdentifiers.lightLightnessClient);
        element2.setAction("pub");
        element2.setDeltaElementIdx(0);
        element2.setSpecific(0);
        McWong.add(element2);
        // On a repeated call, put replaces the list stored under this key rather than adding to
        // it, so the list never grows across calls; a list a caller kept from an earlier call
        // keeps its old records.
        elementNap.put("McWong", McWong);

        // McWong UART
        List<ThirdPartyElement> McWong_UART = new ArrayList<>();
        //generic on/off client
        ThirdPartyElement element3 = new ThirdPartyElement();
        element3.setElement(0x02);
        element3.setModel(MeshModelIdentifiers.genericOnOffClient);
        element3.setAction("pub");
        element3.setDeltaElementIdx(0);
        element3.setSpecific(0);
        McWong_UART.add(element3);
        //light lightness client
        ThirdPartyElement element4 = new ThirdPartyElement();
        element4.setElement(0x02);
        element4.setModel(MeshModelIdentifiers.lightLightnessClient);
        element4.setAction("pub");
        element4.setDeltaElementIdx(0);
        element4.setSpecific(0);
        McWong_UART.add(element4);
        // Holds separate objects whose contents match the previous list, so changing a record
        // reached through one key does not change the other.
        elementNap.put("McWong UART", McWong_UART);

        // TruBlu Sensor Switch
        List<ThirdPartyElement> TruBlu_Sensor_Switch = new ArrayList<>();
        //generic on/off client
        ThirdPartyElement element5 = new ThirdPartyElement();
        element5.setElement(0x02);
        element5.setModel(MeshModelIdentifiers.genericOnOffClient);
        element5.setAction("pub");
        element5.setDeltaElementIdx(0);
        element5.setSpecific(0);
        TruBlu_Sensor_Switch.add(element5);
        //light lightness client
        ThirdPartyElement element6 = new ThirdPartyElement();
        element6.setElement(0x02);
        element6.setModel(MeshModelIdentifiers.lightLightnessClient);
        element6.setAction("pub");
        element6.setDeltaElementIdx(0);
        element6.setSpecific(0);
        TruBlu_Sensor_Switch.add(element6);
        elementNap.put("TruBlu Sensor Switch", TruBlu_Sensor_Switch);

        // TruBlu Switch
        List<ThirdPartyElement> TruBlu_Switch = new ArrayList<>();
        //generic on/off client
        ThirdPartyElement element7 = new ThirdPartyElement();
        element7.setElement(0x02);
        element7.setModel(MeshModelIdentifiers.genericOnOffClient);
        element7.setAction("pub");
        element7.setDeltaElementIdx(0);
        element7.setSpecific(0);
        TruBlu_Switch.add(element7);
        //light lightness client
        ThirdPartyElement element8 = new ThirdPartyElement();
        element8.setElement(0x02);
        element8.setModel(MeshModelIdentifiers.lightLightnessClient);
        element8.setAction("pub");
        element8.setDeltaElementIdx(0);
        element8.setSpecific(0);
        TruBlu_Switch.add(element8);
        // The first four keys share this two-model layout. A new key with the same layout needs
        // its own list and record objects, because shared instances would let an edit made through
        // one key show up under another.
        elementNap.put("TruBlu Switch", TruBlu_Switch);


        // TruBlu Sensor Controller
        List<ThirdPartyElement> TruBlu_Sensor_Controller = new ArrayList<>();
        //generic on/off server
        ThirdPartyElement element9 = new ThirdPartyElement();
        // The controller lists mix both actions. At element 0x01, two server models use "sub". At
        // element 0x02, two client models use "pub", followed by two light LC server models that
        // use "sub".
        element9.setElement(0x01);
        element9.setModel(MeshModelIdentifiers.genericOnOffServer);
        element9.setAction("sub");
        element9.setDeltaElementIdx(0);
        element9.setSpecific(0);
        TruBlu_Sensor_Controller.add(element9);
        //generic level server
        ThirdPartyElement element10 = new ThirdPartyElement();
        element10.setElement(0x01);
        element10.setModel(MeshModelIdentifiers.genericLevelServer);
        element10.setAction("sub");
        element10.setDeltaElementIdx(0);
        element10.setSpecific(0);
        TruBlu_Sensor_Controller.add(element10);
        //generic on/off client
        ThirdPartyElement element11 = new ThirdPartyElement();
        element11.setElement(0x02);
        element11.setModel(MeshModelIdentifiers.genericOnOffClient);
        element11.setAction("pub");
        element11.setDeltaElementIdx(0);
        element11.setSpecific(0);
        TruBlu_Sensor_Controller.add(element11);
        //light lightness client
        ThirdPartyElement element12 = new ThirdPartyElement();
        element12.setElement(0x02);
        element12.setModel(MeshModelIdentifiers.lightLightnessClient);
        element12.setAction("pub");
        element12.setDeltaElementIdx(0);
        element12.setSpecific(0);
        TruBlu_Sensor_Controller.add(element12);
        //light lc setup server
        ThirdPartyElement element13 = new ThirdPartyElement();
        element13.setElement(0x02);
        element13.setModel(MeshModelIdentifiers.lightLCSetupServer);
        element13.setAction("sub");
        // deltaElementIdx is 2 only for the light LC setup server and light LC server records in
        // the two controller lists; every other record in the map uses 0.
        element13.setDeltaElementIdx(2);
        element13.setSpecific(0);
        TruBlu_Sensor_Controller.add(element13);
        //light lc server
        ThirdPartyElement element14 = new ThirdPartyElement();
        element14.setElement(0x02);
        element14.setModel(MeshModelIdentifiers.lightLCServer);
        element14.setAction("sub");
        element14.setDeltaElementIdx(2);
        element14.setSpecific(0);
        TruBlu_Sensor_Controller.add(element14);
        // Six records in this order. Code that walks the list meets the element 0x01 "sub" records
        // before any element 0x02 record.
        elementNap.put("TruBlu Sensor Controller", TruBlu_Sensor_Controller);

        // TruBlu Sensor Controller ALS
        List<ThirdPartyElement> TruBlu_Sensor_Controller_ALS = new ArrayList<>();
        //generic on/off server
        ThirdPartyElement element15 = new ThirdPartyElement();
        element15.setElement(0x01);
        element15.setModel(MeshModelIdentifiers.genericOnOffServer);
        element15.setAction("sub");
        element15.setDeltaElementIdx(0);
        element15.setSpecific(0);
        TruBlu_Sensor_Controller_ALS.add(element15);
        //generic level server
        ThirdPartyElement element16 = new ThirdPartyElement();
        element16.setElement(0x01);
        element16.setModel(MeshModelIdentifiers.genericLevelServer);
        element16.setAction("sub");
        element16.setDeltaElementIdx(0);
        element16.setSpecific(0);
        TruBlu_Sensor_Controller_ALS.add(element16);
        //generic on/off client
        ThirdPartyElement element17 = new ThirdPartyElement();
        element17.setElement(0x02);
        element17.setModel(MeshModelIdentifiers.genericOnOffClient);
        element17.setAction("pub");
        element17.setDeltaElementIdx(0);
        element17.setSpecific(0);
        TruBlu_Sensor_Controller_ALS.add(element17);
        //light lightness client
        ThirdPartyElement element18 = new ThirdPartyElement();
        element18.setElement(0x02);
        element18.setModel(MeshModelIdentifiers.lightLightnessClient);
        element18.setAction("pub");
        element18.setDeltaElementIdx(0);
        element18.setSpecific(0);
        TruBlu_Sensor_Controller_ALS.add(element18);
        //light lc setup server
        ThirdPartyElement element19 = new ThirdPartyElement();
        element19.setElement(0x02);
        element19.setModel(MeshModelIdentifiers.lightLCSetupServer);
        element19.setAction("sub");
        element19.setDeltaElementIdx(2);
        element19.setSpecific(0);
        TruBlu_Sensor_Controller_ALS.add(element19);
        //light lc server
        ThirdPartyElement element20 = new ThirdPartyElement();
        element20.setElement(0x02);
        element20.setModel(MeshModelIdentifiers.lightLCServer);
        element20.setAction("sub");
        element20.setDeltaElementIdx(2);
        element20.setSpecific(0);
        TruBlu_Sensor_Controller_ALS.add(element20);
        // Matches the previous controller list entry for entry, with fresh objects; only the key
        // differs.
        elementNap.put("TruBlu Sensor Controller ALS", TruBlu_Sensor_Controller_ALS);


        // Murata 1PR-435SVRFE
        List<ThirdPartyElement> Murata_Switch = new ArrayList<>();
        //generic on/off client
        ThirdPartyElement element21 = new ThirdPartyElement();
        element21.setElement(0x02);
        element21.setModel(MeshModelIdentifiers.genericOnOffClient);
        element21.setAction("pub");
        element21.setDeltaElementIdx(0);
        element21.setSpecific(0);
        Murata_Switch.add(element21);
        //light lightness client
        ThirdPartyElement element22 = new ThirdPartyElement();
        element22.setElement(0x02);
        element22.setModel(MeshModelIdentifiers.lightLightnessClient);
        element22.setAction("pub");
        element22.setDeltaElementIdx(0);
        element22.setSpecific(0);
        Murata_Switch.add(element22);
        // The key here is longer than the variable name, so callers must look the list up by this
        // string.
        elementNap.put("Murata 1PR-435SVRFE", Murata_Switch);




        // Q-series_Switch (v2.3.2)
        List<ThirdPartyElement> Q_series_Switch = new ArrayList<>();
        //generic on/off client
        ThirdPartyElement element23 = new ThirdPartyElement();
        // This list starts at element 0x01 and spans four elements, with one "pub" record and one
        // "sub" record per element, eight records in all. Elements 0x01 and 0x04 use the generic
        // on/off client, and 0x02 and 0x03 use the generic level client.
        element23.setElement(0x01);
        element23.setModel(MeshModelIdentifiers.genericOnOffClient);
        element23.setAction("pub");
        element23.setDeltaElementIdx(0);
        element23.setSpecific(0);
        Q_series_Switch.add(element23);
        //generic on/off client
        ThirdPartyElement element24 = new ThirdPartyElement();
        element24.setElement(0x01);
        element24.setModel(MeshModelIdentifiers.genericOnOffClient);
        element24.setAction("sub");
        element24.setDeltaElementIdx(0);
        // In this list and in the Unknown list, every "sub" record sets specific to 0xc000 and its
        // "pub" partner keeps 0. In the lists built above, every record uses 0.
        element24.setSpecific(0xc000);
        Q_series_Switch.add(element24);
        //generic level client
        ThirdPartyElement element25 = new ThirdPartyElement();
        element25.setElement(0x02);
        element25.setModel(MeshModelIdentifiers.genericLevelClient);
        element25.setAction("pub");
        element25.setDeltaElementIdx(0);
        element25.setSpecific(0);
        Q_series_Switch.add(element25);
        //generic level client
        ThirdPartyElement element26 = new ThirdPartyElement();
        element26.setElement(0x02);
        element26.setModel(MeshModelIdentifiers.genericLevelClient);
        element26.setAction("sub");
        element26.setDeltaElementIdx(0);
        element26.setSpecific(0xc000);
        Q_series_Switch.add(element26);
        //generic level client
        ThirdPartyElement element27 = new ThirdPartyElement();
        element27.setElement(0x03);
        element27.setModel(MeshModelIdentifiers.genericLevelClient);
        element27.setAction("pub");
        element27.setDeltaElementIdx(0);
        element27.setSpecific(0);
        Q_series_Switch.add(element27);
        //generic level client
        ThirdPartyElement element28 = new ThirdPartyElement();
        element28.setElement(0x03);
        element28.setModel(MeshModelIdentifiers.genericLevelClient);
        element28.setAction("sub");
        element28.setDeltaElementIdx(0);
        element28.setSpecific(0xc000);
        Q_series_Switch.add(element28);
        //generic on/off client
        ThirdPartyElement element29 = new ThirdPartyElement();
        element29.setElement(0x04);
        element29.setModel(MeshModelIdentifiers.genericOnOffClient);
        element29.setAction("pub");
        element29.setDeltaElementIdx(0);
        element29.setSpecific(0);
        Q_series_Switch.add(element29);
        //generic on/off client
        ThirdPartyElement element30 = new ThirdPartyElement();
        element30.setElement(0x04);
        element30.setModel(MeshModelIdentifiers.genericOnOffClient);
        element30.setAction("sub");
        element30.setDeltaElementIdx(0);
        element30.setSpecific(0xc000);
        Q_series_Switch.add(element30);
        // The key puts the version text first, unlike the label comment at the top of this block.
        // HashMap.get with the label text returns null, not this list.
        elementNap.put("v2.3.2 Q-series Switch", Q_series_Switch);

        //Unknown
        List<ThirdPartyElement> unknown = new ArrayList<>();
        //generic on off client
        ThirdPartyElement element101 = new ThirdPartyElement();
        // Unknown covers element 0x00 as well as 0x01 to 0x03. For each element it adds four
        // records in the order on/off pub, on/off sub, level pub, level sub, giving 4 × 4 = 16
        // records, the largest list in the map.
        element101.setElement(0x00);
        element101.setModel(MeshModelIdentifiers.genericOnOffClient);
        element101.setAction("pub");
        element101.setDeltaElementIdx(0);
        element101.setSpecific(0);
        unknown.add(element101);
        //generic on off client
        ThirdPartyElement element102 = new ThirdPartyElement();
        element102.setElement(0x00);
        element102.setModel(MeshModelIdentifiers.genericOnOffClient);
        element102.setAction("sub");
        element102.setDeltaElementIdx(0);
        // As in the previous list, the "sub" half of each pair differs from the "pub" half only in
        // action and specific.
        element102.setSpecific(0xc000);
        unknown.add(element102);

        //generic level client
        ThirdPartyElement element103 = new ThirdPartyElement();
        element103.setElement(0x00);
        element103.setModel(MeshModelIdentifiers.genericLevelClient);
        element103.setAction("pub");
        element103.setDeltaElementIdx(0);
        element103.setSpecific(0);
        unknown.add(element103);

        //generic level client
        ThirdPartyElement element104 = new ThirdPartyElement();
        element104.setElement(0x00);
        element104.setModel(MeshModelIdentifiers.genericLevelClient);
        element104.setAction("sub");
        element104.setDeltaElementIdx(0);
        element104.setSpecific(0xc000);
        unknown.add(element104);

        //generic on off client
        ThirdPartyElement element105 = new ThirdPartyElement();
        // Repeats the four-record group for element 0x01; only the setElement value changes
        // between groups.
        element105.setElement(0x01);
        element105.setModel(MeshModelIdentifiers.genericOnOffClient);
        element105.setAction("pub");
        element105.setDeltaElementIdx(0);
        element105.setSpecific(0);
        unknown.add(element105);
        //generic on off client
        ThirdPartyElement element106 = new ThirdPartyElement();
        element106.setElement(0x01);
        element106.setModel(MeshModelIdentifiers.genericOnOffClient);
        element106.setAction("sub");
        element106.setDeltaElementIdx(0);
        element106.setSpecific(0xc000);
        unknown.add(element106);

        //generic level client
        ThirdPartyElement element107 = new ThirdPartyElement();
        element107.setElement(0x01);
        element107.setModel(MeshModelIdentifiers.genericLevelClient);
        element107.setAction("pub");
        element107.setDeltaElementIdx(0);
        element107.setSpecific(0);
        unknown.add(element107);

        //generic level client
        ThirdPartyElement element108 = new ThirdPartyElement();
        element108.setElement(0x01);
        element108.setModel(MeshModelIdentifiers.genericLevelClient);
        element108.setAction("sub");
        element108.setDeltaElementIdx(0);
        element108.setSpecific(0xc000);
        unknown.add(element108);

        //generic on off client
        ThirdPartyElement element109 = new ThirdPartyElement();
        // The third group, for element 0x02, again uses the on/off pub, on/off sub, level pub,
        // level sub order.
        element109.setElement(0x02);
        element109.setModel(MeshModelIdentifiers.genericOnOffClient);
        element109.setAction("pub");
        element109.setDeltaElementIdx(0);
        element109.setSpecific(0);
        unknown.add(element109);
        //generic on off client
        ThirdPartyElement element110 = new ThirdPartyElement();
        element110.setElement(0x02);
        element110.setModel(MeshModelIdentifiers.genericOnOffClient);
        element110.setAction("sub");
        element110.setDeltaElementIdx(0);
        element110.setSpecific(0xc000);
        unknown.add(element110);

        //generic level client
        ThirdPartyElement element111 = new ThirdPartyElement();
        element111.setElement(0x02);
        element111.setModel(MeshModelIdentifiers.genericLevelClient);
        element111.setAction("pub");
        element111.setDeltaElementIdx(0);
        element111.setSpecific(0);
        unknown.add(element111);

        //generic level client
        ThirdPartyElement element112 = new ThirdPartyElement();
        element112.setElement(0x02);
        element112.setModel(MeshModelIdentifiers.genericLevelClient);
        element112.setAction("sub");
        element112.setDeltaElementIdx(0);
        element112.setSpecific(0xc000);
        unknown.add(element112);

        //generic on off client
        ThirdPartyElement element113 = new ThirdPartyElement();
        // The last group, for element 0x03, brings the list to its sixteenth record below.
        element113.setElement(0x03);
        element113.setModel(MeshModelIdentifiers.genericOnOffClient);
        element113.setAction("pub");
        element113.setDeltaElementIdx(0);
        element113.setSpecific(0);
        unknown.add(element113);
        //generic on off client
        ThirdPartyElement element114 = new ThirdPartyElement();
        element114.setElement(0x03);
        element114.setModel(MeshModelIdentifiers.genericOnOffClient);
        element114.setAction("sub");
        element114.setDeltaElementIdx(0);
        element114.setSpecific(0xc000);
        unknown.add(element114);

        //generic level client
        ThirdPartyElement element115 = new ThirdPartyElement();
        element115.setElement(0x03);
        element115.setModel(MeshModelIdentifiers.genericLevelClient);
        element115.setAction("pub");
        element115.setDeltaElementIdx(0);
        element115.setSpecific(0);
        unknown.add(element115);

        //generic level client
        ThirdPartyElement element116 = new ThirdPartyElement();
        element116.setElement(0x03);
        element116.setModel(MeshModelIdentifiers.genericLevelClient);
        element116.setAction("sub");
        element116.setDeltaElementIdx(0);
        element116.setSpecific(0xc000);
        unknown.add(element116);
        // Records stay in insertion order, so code that takes the first match for a model and
        // action finds the element 0x00 record before the ones for higher elements.
        elementNap.put("Unknown", unknown);


        // Returns the shared field itself, so anyone holding an earlier return value also sees the
        // nine lists just written, since both references point at one map.
        return elementNap;
    }


}
