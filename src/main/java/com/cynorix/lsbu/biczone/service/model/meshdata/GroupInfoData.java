/*
 * Fixes IdData's data element to GroupIData when Gson parses an exported table.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

public class GroupInfoData extends IdData<GroupIData> {
}
