/*
 * Maps product names to pid/vid pairs and to fixed composition-data byte arrays, sorts product
 * names into ProductType groups, and wraps a received access message as a status message. Name
 * checks go through getTypeFromName, where the first matching prefix decides the type, or through
 * case-insensitive prefix scans of the public name lists. getDeviceData turns a name into a
 * pid/vid pair, getElementsFromProductID turns that pair into one of the static arrays built when
 * the class loads, and getComposeDataAccessMessage packs those bytes into an AccessMessage.
 * Instances keep the parsed identifiers of one message, parcel only that message, and re-parse it
 * when read back.
 */
package no.nordicsemi.android.meshprovisioner.transport;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.models.PidVidData;
import no.nordicsemi.android.meshprovisioner.models.ProductType;
import no.nordicsemi.android.meshprovisioner.utils.MeshParserUtils;

/**
 * Status message whose company, product and version ids come from parsing the wrapped message as
 * composition data; it reports OP_CODE and a fixed AKF of 1.
 */
public final class EzConfigStatus extends MeshMessage implements Parcelable {

    private static final int OP_CODE = 0xCB9E06;
    private static final int EZ_CONFIG_STATUS_MANDATORY_LENGTH = 4;

    /**
     * Each prefix is joined in front of one of the element strings below, and the joined string is
     * converted once, when the class loads.
     */
    private static final String compose_data_prefiex_DUC = "02009E060300030028000300";
    private static final String compose_data_prefiex_SW3 = "02009E060500010028000300";
    private static final String compose_data_prefiex_SW4 = "02009E060500020028000300";
    private static final String compose_data_prefiex_REPEATER = "02009E060100030028000300";
    private static final String compose_data_prefiex_OPLUG = "02009E060800010028000300";
    private static final String compose_data_prefiex_DT6 = "02009E060100010028000300";
    private static final String compose_data_prefiex_DT8 = "02009E060100020028000300";
    private static final String compose_data_prefiex_ALS = "02009E06E100010028000300";

    private static final String TAG = EzConfigStatus.class.getSimpleName();

    /**
     * Display-name prefixes that the classifiers below compare ignoring case; getDeviceData
     * instead needs the whole name to equal one of them.
     */
    public static final String DT6 = "DT6";
    public static final String DT8 = "DT8";
    public static final String DUC = "DUC";
    public static final String REPEATER = "Repeater";
    public static final String OPLUG = "Oplug";
    public static final String SW1 = "SW1";
    public static final String SW3 = "SW3";
    public static final String SW4 = "SW4";
    public static final String SW6 = "SW6";
    public static final String VSW = "VSW";
    public static final String McWong = "McWong";
    public static final String ALS = "ALS";
    public static final String sub = "sub";
    public static final String pub = "pub";

    /**
     * Together with the four TruBlu names below, these are the names getTypeFromName maps to
     * ProductType.McWong.
     */
    public static final String McWongUART = "McWong UART";

    public static final String TruBluSensorSwitch = "TruBlu Sensor Switch";
    public static final String TruBluSwitch = "TruBlu Switch";
    public static final String TruBluSensorController = "TruBlu Sensor Controller";
    public static final String TruBluSensorControllerALS = "TruBlu Sensor Controller ALS";
    public static final String MurataPIR = "Murata 1PR-435SVRFE";
    public static final String BubbyNetSwitch = "v2.3.2 Q-series Switch";
    /**
     * Used as a prefix by isDtaSsA0101.
     */
    public static final String DTA_SS_A01_01 = "DTA-SS-A01-01";

    /**
     * Default name that getDeviceData returns for any name it does not recognise, paired with pid
     * 0 and vid 0.
     */
    public static final String STANDARD = "STANDARD";


    /**
     * Order does not change the result, because isDeltaDevice is true when the name starts with
     * any entry, ignoring case; for example "repeater-2" matches "Repeater".
     */
    public static final List<String> DeltaDevices = Arrays.asList(
            DT6,
            DT8,
            REPEATER,
            OPLUG,
            SW1,
            SW3,
            SW4,
            SW6,
            DUC,
            VSW,
            ALS
    );

    /**
     * Prefix list for isSwitch_Contains; it leaves out the McWong names, which isSwitchDeviceType
     * does accept.
     */
    public static final List<String> SwitchDevices = Arrays.asList(
            SW1,
            SW3,
            SW4,
            SW6,
            VSW);

    /**
     * Prefix list for isMcWong_Contains, holding the same six names that getTypeFromName maps to
     * ProductType.McWong.
     */
    public static final List<String> McWongDevices = Arrays.asList(
        McWong,
        McWongUART,
        TruBluSensorSwitch,
        TruBluSwitch,
        TruBluSensorController,
        TruBluSensorControllerALS);




    private static final String elements_DT6 = "00001701000002000010011002100310041006100710001101110211001201120312041205120612071200130113031304139E0601000000030002100512061300000700001003120412061207120F131013";

    private static final String elements_DT8 = "00001701000002000010011002100310041006100710001101110211001201120312041205120612071200130113031304139E06010000000700021003120412051206120712061300000700001003120412061207120F131013";


    private static final String element_SW3 = "0000070200000200001001100210031005129E0601009E06020000000300021003100512000001000512000001000512";
    private static final String element_SW4 = "0000070200000200001001100210031005129E0601009E06020000000300021003100512000001000512000001000512";
    private static final String element_VSW = "000009020000020000100110021003100011011105129E0601009E06020000000300021003100512000001000512000001000512";
    private static final String element_REPEATER = "000018010000020000100110021003100410061007100810001101110211001201120312041205120612071200130113031304139E0601000000030002100512061300000700001003120412061207120F131013";
    private static final String element_OPLUG = "00000A0100000010001101110312041206120712001201129E060100000001000010";
    private static final String elements_DUC = "000015010000020000100110021003100410061007100011011102110012011203120412051206120712001301139E060100000008000010031204120512061207120F1310130000070000100210041006100710001301130000030000100F131013";

    /**
     * These arrays are built once per class load, and getElementsFromProductID returns the same
     * instances on every call, so a caller that writes into one changes what every later caller
     * receives.
     */
    private static final byte[] elements_DT6_byte = MeshParserUtils.toByteArray(compose_data_prefiex_DT6 + elements_DT6);
    private static final byte[] elements_DT8_byte = MeshParserUtils.toByteArray(compose_data_prefiex_DT8 + elements_DT8);

    private static final byte[] element_SW3_byte = MeshParserUtils.toByteArray(compose_data_prefiex_SW3 + element_SW3);
    private static final byte[] element_SW4_byte = MeshParserUtils.toByteArray(compose_data_prefiex_SW4 + element_SW4);
    /**
     * The VSW array uses the SW4 prefix together with its own element string.
     */
    private static final byte[] element_VSW_byte = MeshParserUtils.toByteArray(compose_data_prefiex_SW4 + element_VSW);
    private static final byte[] element_REPEATER_byte = MeshParserUtils.toByteArray(compose_data_prefiex_REPEATER + element_REPEATER);

    /**
     * The Oplug and ALS arrays reuse element strings: Oplug puts its own prefix in front of
     * elements_DUC, and ALS puts its prefix in front of elements_DT8.
     */
    private static final byte[] element_OPLUG_byte = MeshParserUtils.toByteArray(compose_data_prefiex_OPLUG + elements_DUC);
    private static final byte[] element_DUC_byte = MeshParserUtils.toByteArray(compose_data_prefiex_DUC + elements_DUC);
    private static final byte[] elements_ALS_byte = MeshParserUtils.toByteArray(compose_data_prefiex_ALS + elements_DT8);



    /**
     * The constructor fills these from the parsed composition data.
     */
    private int mCompanyId;
    private int mProductId;
    private int mVersionId;
    /**
     * No statement in this class assigns this field, so getSourceNode returns the default 0.
     */
    private int mSourceNode;
    private ConfigCompositionDataStatus mConfigCompositionDataStatus;



    /**
     * Looks up the fixed bytes for the pid/vid pair, where deviceName only matters for pid 5 with
     * vid 2, and returns null rather than a message when the pair is unknown, so callers must
     * check for null. The bytes become the access PDU unchanged and only the source address is
     * set; for example, pid 1 with vid 2 yields a message carrying elements_DT8_byte.
     */
    public static AccessMessage getComposeDataAccessMessage(int pidSetting, int vidSetting, int srcAddr, String deviceName) {
        byte[] elementsData = EzConfigStatus.getElementsFromProductID(pidSetting, vidSetting, deviceName);
        // An empty array is how getElementsFromProductID reports an unknown pair.
        if(elementsData.length == 0) {
            return null;
        } else {
            AccessMessage accessMessage = new AccessMessage();
            accessMessage.setSrc(srcAddr);
            accessMessage.setAccessPdu(elementsData);
            return accessMessage;
        }
    }



    /**
     * Constructs the EzConfig status from its composition data
     *
     * @param message access message
     */
    public EzConfigStatus(final AccessMessage message) {
        // mMessage and mParameters are inherited fields; getAid, getSrcAddress, getParameters and
        // writeToParcel read them.
        mMessage = message;
        mParameters = message.getParameters();

        // All parsing is left to ConfigCompositionDataStatus, which reads the same message; the
        // three ids are copied out so the getters need not go through it.
        mConfigCompositionDataStatus = new ConfigCompositionDataStatus(message);
        mCompanyId = mConfigCompositionDataStatus.getCompanyIdentifier();
        mProductId = mConfigCompositionDataStatus.getProductIdentifier();
        mVersionId = mConfigCompositionDataStatus.getVersionIdentifier();
    }


    @Override
    public int getOpCode() {
        return OP_CODE;
    }

    @Override
    public final int getAkf() {
        // Fixed at 1 for every instance, whatever the wrapped message holds, while the AID is read
        // from the message.
        return 1;
    }

    @Override
    public final int getAid() {
        return mMessage.getAid();
    }

    @Override
    public final byte[] getParameters() {
        return mParameters;
    }


    /**
     * Reads the source through the wrapped message on each call, unlike the ids, which are cached.
     */
    public int getSrcAddress() {
        return mMessage.getSrc();
    }

    public int getCompanyId() {
        return mCompanyId;
    }

    public final int getProductId() {
        return mProductId;
    }

    /**
     * Compares the whole name ignoring case rather than a prefix, so "DT6-01" falls through to the
     * STANDARD result with pid 0 and vid 0. SW1, SW3 and SW6 all give pid 5 with vid 1, and SW4
     * and VSW give pid 5 with vid 2. For these five the default name is the upper-cased input,
     * while the other branches store a fixed spelling. A null name throws on toUpperCase.
     */
    public static PidVidData getDeviceData(final String productName) {

        String defaultName = productName.toUpperCase();

        if (defaultName.equalsIgnoreCase(EzConfigStatus.DT6.toUpperCase() )) {
            PidVidData pidVidData = new PidVidData();
            pidVidData.setPid(1);
            pidVidData.setVid(1);
            pidVidData.setDefaultName("DT6");
            return pidVidData;
        } else if (defaultName.equalsIgnoreCase(EzConfigStatus.DT8.toUpperCase())) {
            PidVidData pidVidData = new PidVidData();
            pidVidData.setPid(1);
            pidVidData.setVid(2);
            pidVidData.setDefaultName("DT8");
            return pidVidData;
        } else if (defaultName.equalsIgnoreCase(EzConfigStatus.SW1.toUpperCase())) {
            PidVidData pidVidData = new PidVidData();
            pidVidData.setPid(5);
            pidVidData.setVid(1);
            pidVidData.setDefaultName(defaultName);
            return pidVidData;
        } else if (defaultName.equalsIgnoreCase(EzConfigStatus.SW3.toUpperCase())) {
            PidVidData pidVidData = new PidVidData();
            pidVidData.setPid(5);
            pidVidData.setVid(1);
            pidVidData.setDefaultName(defaultName);
            return pidVidData;
        } else if (defaultName.equalsIgnoreCase(EzConfigStatus.SW6.toUpperCase())) {
            PidVidData pidVidData = new PidVidData();
            pidVidData.setPid(5);
            pidVidData.setVid(1);
            pidVidData.setDefaultName(defaultName);
            return pidVidData;
        } else if (defaultName.equalsIgnoreCase(EzConfigStatus.SW4.toUpperCase())) {
            PidVidData pidVidData = new PidVidData();
            pidVidData.setPid(5);
            pidVidData.setVid(2);
            pidVidData.setDefaultName(defaultName);
            return pidVidData;
        } else if (defaultName.equalsIgnoreCase(EzConfigStatus.VSW.toUpperCase())) {
            PidVidData pidVidData = new PidVidData();
            pidVidData.setPid(5);
            pidVidData.setVid(2);
            pidVidData.setDefaultName(defaultName);
            return pidVidData;
        } else if (defaultName.equalsIgnoreCase(EzConfigStatus.REPEATER.toUpperCase())) {
            PidVidData pidVidData = new PidVidData();
            pidVidData.setPid(1);
            pidVidData.setVid(3);
            pidVidData.setDefaultName("Repeater");
            return pidVidData;
        } else if (defaultName.equalsIgnoreCase(EzConfigStatus.OPLUG.toUpperCase())) {
            PidVidData pidVidData = new PidVidData();
            pidVidData.setPid(8);
            pidVidData.setVid(1);
            pidVidData.setDefaultName("Oplug");
            return pidVidData;
        } else if (defaultName.equalsIgnoreCase(EzConfigStatus.DUC.toUpperCase())) {
            PidVidData pidVidData = new PidVidData();
            pidVidData.setPid(3);
            pidVidData.setVid(3);
            pidVidData.setDefaultName("DUC");
            return pidVidData;
        } else if (defaultName.equalsIgnoreCase(EzConfigStatus.ALS.toUpperCase())) {
            PidVidData pidVidData = new PidVidData();
            pidVidData.setPid(225);
            pidVidData.setVid(1);
            pidVidData.setDefaultName("ALS");
            return pidVidData;
        } else {
            PidVidData pidVidData = new PidVidData();
            pidVidData.setPid(0);
            pidVidData.setVid(0);
            pidVidData.setDefaultName(STANDARD);
            return pidVidData;
        }
    }


    /**
     * Tests prefixes in a fixed order and the first match wins, so reordering the branches changes
     * results. "ALS-3" becomes DT8, names starting "SW1" or "SW6" become SW3, "VSW" becomes SW4,
     * and every name in McWongDevices becomes McWong. Anything else, including the empty string,
     * gives STANDARD, and a null name throws.
     */
    public static ProductType getTypeFromName(final String name)
    {

        String name_upper = name.toUpperCase();
        if ( name_upper.startsWith(EzConfigStatus.DT6.toUpperCase() )) {
            return ProductType.DT6;
        } else if ( name_upper.startsWith(EzConfigStatus.DT8.toUpperCase()) ||
                name_upper.startsWith(EzConfigStatus.ALS.toUpperCase())) {
            return ProductType.DT8;
        } else if ( name_upper.startsWith(EzConfigStatus.SW1.toUpperCase()) ||
                    name_upper.startsWith(EzConfigStatus.SW3.toUpperCase()) ||
                    name_upper.startsWith(EzConfigStatus.SW6.toUpperCase())) {
            return ProductType.SW3;
        } else if ( name_upper.startsWith(EzConfigStatus.SW4.toUpperCase()) ||
                  name_upper.startsWith(EzConfigStatus.VSW.toUpperCase())) {
            return ProductType.SW4;
        } else if ( name_upper.startsWith(EzConfigStatus.REPEATER.toUpperCase()) ) {
            return ProductType.REPEATER;
        } else if ( name_upper.startsWith(EzConfigStatus.OPLUG.toUpperCase()) ) {
            return ProductType.OPLUG;
        } else if ( name_upper.startsWith(McWongUART.toUpperCase()) ||
            name_upper.startsWith(McWong.toUpperCase()) ||
            name_upper.startsWith(TruBluSwitch.toUpperCase()) ||
            name_upper.startsWith(TruBluSensorSwitch.toUpperCase()) ||
            name_upper.startsWith(TruBluSensorController.toUpperCase()) ||
            name_upper.startsWith(TruBluSensorControllerALS.toUpperCase())
        ) {
            return ProductType.McWong;
        } else if ( name_upper.startsWith(EzConfigStatus.DUC.toUpperCase())) {
            return ProductType.DUC;
        } else {
            return ProductType.STANDARD;
        }
    }


    /**
     * Each pid/vid pair maps to at most one array. The name is read only for pid 5 with vid 2,
     * where "VSW" in any case picks the VSW bytes and any other name the SW4 bytes, so name must
     * be non-null only for that pair. Pairs from getDeviceData round-trip: "SW6" gives 5/1 and
     * then element_SW3_byte. Pairs not listed, such as 2/1 or the 0/0 given for unknown names,
     * return an empty array.
     */
    public static byte[] getElementsFromProductID(final int pid,final int vid,final String name) {

        // DT6 composition data
        if(  (pid ==1 && vid ==1) ||
             (pid ==3 && vid ==1) ||
             (pid ==4 && vid ==1) ||
             (pid ==6 && vid ==1) ||
             (pid ==7 && vid ==1) ||
             (pid ==9 && vid ==1) ) {
            return elements_DT6_byte;
        } else
        // DT8 composition data
        if(  (pid ==1 && vid ==2) ||
             (pid ==3 && vid ==2) ||
             (pid ==4 && vid ==2) ||
             (pid ==6 && vid ==2) ||
             (pid ==7 && vid ==2) ) {
            return elements_DT8_byte;
        } else
        // DUC composition data
        if(  (pid ==3 && vid ==3) ||
             (pid ==4 && vid ==3) ||
            (pid ==6 && vid ==3) ||
            (pid ==7 && vid ==3) ) {
            return element_DUC_byte;
        } else
        if( (pid ==5 && vid ==1) ) {
            return element_SW3_byte;

        } else
        if( (pid ==5 && vid ==2 )) {
            if(name.equalsIgnoreCase("VSW")) {
                return element_VSW_byte;
            }
            return element_SW4_byte;
        } else
        if( (pid ==1 && vid ==3) ) {
            return element_REPEATER_byte;
        } else
        if( (pid ==8 && vid ==1) ) {
            return element_OPLUG_byte;
        } else
        if( (pid ==225 && vid ==1) ) {
            return elements_ALS_byte;
        }
        // A new empty array on each call; getComposeDataAccessMessage treats length 0 as not
        // found.
        return new byte[0];
    }

    /**
     * Collects the DeltaDevices entries that are prefixes of the name, ignoring case, only to
     * count them, so the result is true when at least one matches; "dt8 kitchen" gives true. A
     * null name throws.
     */
    public static boolean isDeltaDevice(String productName){

        List<String> result = new ArrayList<>();
        for(int i = 0; i < DeltaDevices.size(); i++) {
            String deviceItem = DeltaDevices.get(i);
            if(productName.toUpperCase().startsWith(deviceItem.toUpperCase()))
                result.add(deviceItem);
        }
        return result.size() > 0;
    }

    /**
     * Gives the exact opposite of isDeltaDevice for every non-null name.
     */
    public static boolean isNotDeltaProduct(String productName){

        List<String> result = new ArrayList<>();
        for(int i = 0; i < DeltaDevices.size(); i++) {
            String deviceItem = DeltaDevices.get(i);
            if(productName.toUpperCase().startsWith(deviceItem.toUpperCase()))
                result.add(deviceItem);
        }
        return result.size() <= 0;
    }

    /**
     * The test ignores case and checks only the start, so "dta-ss-a01-01-b" also matches.
     */
    public static boolean isDtaSsA0101(String productName){
        return productName.toUpperCase().startsWith(DTA_SS_A01_01.toUpperCase());
    }


    /**
     * Same prefix scan as isDeltaDevice but over SwitchDevices, so a McWong-family name returns
     * false here.
     */
    public static boolean isSwitch_Contains(String productName){

        List<String> result = new ArrayList<>();
        for(int i = 0; i < SwitchDevices.size(); i++) {
            String deviceItem = SwitchDevices.get(i);
            if(productName.toUpperCase().startsWith(deviceItem.toUpperCase()))
                result.add(deviceItem);
        }
        return result.size() > 0;
    }

    /**
     * Gives the same answer as isMcWong for every non-null name, because none of the prefixes that
     * getTypeFromName checks earlier is a prefix of any McWong-family name.
     */
    public static boolean isMcWong_Contains(String productName){

        List<String> result = new ArrayList<>();
        for(int i = 0; i < McWongDevices.size(); i++) {
            String deviceItem = McWongDevices.get(i);
            if(productName.toUpperCase().startsWith(deviceItem.toUpperCase()))
                result.add(deviceItem);
        }
        return result.size() > 0;
    }

    /**
     * Has no empty-name guard, unlike the checks below: an empty name maps to STANDARD and so
     * gives false, while a null name throws.
     */
    public static boolean isControllableDevice(String productName) {
        final List<ProductType> elementsStandardDevices = Arrays.asList(
                ProductType.DT6,
                ProductType.DT8,
                ProductType.OPLUG,
                ProductType.DUC);
        return isHavingThisDevice(productName,elementsStandardDevices);
    }

    /**
     * The guard matters here, because otherwise an empty name would map to STANDARD and return
     * true.
     */
    public static boolean isStandard(String productName) {
        if(TextUtils.isEmpty(productName))
            return false;
        final List<ProductType> elementsStandardDevices = Collections.singletonList(ProductType.STANDARD);
        return isHavingThisDevice(productName,elementsStandardDevices);
    }

    /**
     * DT8 also covers names starting with ALS, because getTypeFromName folds them into DT8.
     */
    public static boolean canAdjustHue(String productName) {
        if(TextUtils.isEmpty(productName))
            return false;
        final List<ProductType> elementsHueDevices = Arrays.asList(
                ProductType.DT8);
        return isHavingThisDevice(productName,elementsHueDevices);
    }

    public static boolean isDUC(String productName) {
        if(TextUtils.isEmpty(productName))
            return false;
        final List<ProductType> elementsDUCDevices = Arrays.asList(
                ProductType.DUC);
        return isHavingThisDevice(productName,elementsDUCDevices);
    }

    public static boolean isMcWong(String productName) {
        if(TextUtils.isEmpty(productName))
            return false;
        final List<ProductType> elementsMcWongDevices = Arrays.asList(
                ProductType.McWong);
        return isHavingThisDevice(productName,elementsMcWongDevices);
    }

    public static boolean isOplug(String productName) {
        if(TextUtils.isEmpty(productName))
            return false;
        final List<ProductType> elementsOplugDevices = Arrays.asList(
                ProductType.OPLUG);
        return isHavingThisDevice(productName,elementsOplugDevices);
    }

    public static boolean isRepeater(String productName) {
        if(TextUtils.isEmpty(productName))
            return false;
        final List<ProductType> elementsRepeaterDevices = Arrays.asList(
                ProductType.REPEATER);
        return isHavingThisDevice(productName,elementsRepeaterDevices);
    }

    /**
     * Counts the McWong family as switches, which isEditableSwitchDeviceType leaves out.
     */
    public static boolean isSwitchDeviceType(String productName) {
        if(TextUtils.isEmpty(productName))
            return false;
        final List<ProductType> elementsSwitchModeDevices = Arrays.asList(
                ProductType.SW3,
                ProductType.SW4,
                ProductType.McWong);
        return isHavingThisDevice(productName,elementsSwitchModeDevices);
    }


    /**
     * Only names starting with SW1, SW3, SW4, SW6 or VSW qualify.
     */
    public static boolean isEditableSwitchDeviceType(String productName) {
        if(TextUtils.isEmpty(productName))
            return false;
        final List<ProductType> elementsSwitchModeDevices = Arrays.asList(
                ProductType.SW3,
                ProductType.SW4);
        return isHavingThisDevice(productName,elementsSwitchModeDevices);
    }

    /**
     * Names starting with DT6, DT8 or ALS qualify.
     */
    public static boolean isLedDeviceType(String productName) {
        if(TextUtils.isEmpty(productName))
            return false;
        final List<ProductType> elementsLEDDevices = Arrays.asList(
                ProductType.DT6,
                ProductType.DT8);
        return isHavingThisDevice(productName,elementsLEDDevices);
    }



    /**
     * Sorts the name once through getTypeFromName and checks list membership, so every helper
     * above follows that method's first-match order.
     */
    private static boolean isHavingThisDevice(String productName, List<ProductType> elementsDevices) {
        return elementsDevices.contains(EzConfigStatus.getTypeFromName(productName));
    }



    public final int getVersionId() {
        return mVersionId;
    }

    public final int getSourceNode() {
        return mSourceNode;
    }

    /**
     * Returns the parser object built in the constructor itself, not a new one.
     */
    public ConfigCompositionDataStatus getCompositionData() {
        return mConfigCompositionDataStatus;
    }

    /**
     * Only the message is written; the ids are rebuilt by re-parsing when the parcel is read. The
     * constructor stores an AccessMessage in mMessage, and the cast relies on that.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable((AccessMessage) mMessage, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads back the single AccessMessage that writeToParcel wrote and passes it through the
     * constructor, so a parcel round trip re-parses the composition data.
     */
    public static final Creator<EzConfigStatus> CREATOR = new Creator<EzConfigStatus>() {
        @Override
        public EzConfigStatus createFromParcel(Parcel in) {
            final AccessMessage message = in.readParcelable(AccessMessage.class.getClassLoader());
            return new EzConfigStatus(message);
        }

        @Override
        public EzConfigStatus[] newArray(int size) {
            return new EzConfigStatus[size];
        }
    };
}
