/*
 * Fixes IdData's data element to DeviceIData when Gson parses an exported table.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

public class DeviceInfoData extends IdData<DeviceIData> {
}
