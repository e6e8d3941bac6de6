package com.cynorix.lsbu.biczone.service.model.meshdata;

/**
 * One element of "deviceInfoData": {"id": ..., "data": {...}} as DeviceInfoDao.export writes it.
 */
public class DeviceInfoData extends IdData<DeviceIData> {
}
