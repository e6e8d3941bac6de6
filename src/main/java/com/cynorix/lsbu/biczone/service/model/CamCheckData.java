/*
 * Holds one checkable row: main and sub text, an int form of sub, a unicast address, a checked
 * flag and two data ids. Each has a plain getter and setter, and nothing is checked.
 */
package com.cynorix.lsbu.biczone.service.model;

public class CamCheckData {
    private String main;
    private String sub;
    private int subInt;
    private int unicastAddr;
    private boolean isChecked;
    private int dataId1;
    private int dataId2;

    public String getMain() {
        return main;
    }

    public void setMain(String main) {
        this.main = main;
    }

    public String getSub() {
        return sub;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public int getSubInt() {
        return subInt;
    }

    public void setSubInt(int subInt) {
        this.subInt = subInt;
    }

    public int getUnicastAddr() {
        return unicastAddr;
    }

    public void setUnicastAddr(int unicastAddr) {
        this.unicastAddr = unicastAddr;
    }

    public boolean isChecked() {
        return isChecked;
    }

    /**
     * The setter is named setChecked but writes isChecked; ints start at 0, strings at null and
     * the flag at false.
     */
    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getDataId1() {
        return dataId1;
    }

    public void setDataId1(int dataId1) {
        this.dataId1 = dataId1;
    }

    public int getDataId2() {
        return dataId2;
    }

    public void setDataId2(int dataId2) {
        this.dataId2 = dataId2;
    }
}
