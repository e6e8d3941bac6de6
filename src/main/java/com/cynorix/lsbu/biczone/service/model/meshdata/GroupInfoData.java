package com.cynorix.lsbu.biczone.service.model.meshdata;

/**
 * One element of "groupInfoData", as GroupInfoDao.export writes it.
 */
public class GroupInfoData extends IdData<GroupIData> {
}
