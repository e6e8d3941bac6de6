/*
 * Describes each switch model as a fixed row of data and builds per-model button data on demand.
 * Each constant carries an index, a display name, two Android mipmap resource ids, a button count
 * and a scene-toggle count. The constructor sets these once and the getters read them.
 * getSwitchBtnType returns the button types a model offers. getBtnCombination returns every
 * allowed arrangement of types across the model's buttons, each tagged with a comIndex. Both
 * methods build new list objects on every call, and the none constant gets empty lists from both.
 */
package com.cynorix.lsbu.biczone.database.Model;

import com.cynorix.lsbu.biczone.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Constants are declared in swIndex order, and for every constant here swIndex equals ordinal()
 * plus one: SW1 has ordinal 0 and swIndex 1, none has ordinal 5 and swIndex 6. swIndex is its own
 * field, so reordering or inserting a constant changes ordinal() but leaves swIndex as written.
 */
public enum AllSwitchType {

    /**
     * Arguments are, in order, swIndex, swName, titleImageId, itemImageId, btnCount and
     * sceneToggleCount. For SW3, SW4, VSW and SW6, each button-type list in getBtnCombination is
     * exactly btnCount long. SW1 is the exception: its btnCount is 1, yet it shares SW3's
     * three-entry layouts.
     */
    SW1(1,"SW1", R.mipmap.icon_title_switch1, R.mipmap.icon_down_light,1,2),
    /**
     * sceneToggleCount is twice btnCount for SW1, SW3, SW4 and VSW (1 to 2, 3 to 6, 4 to 8), but
     * not for SW6, whose 6 buttons go with 8.
     */
    SW3(2,"SW3", R.mipmap.icon_title_switch3, R.mipmap.icon_item_swich3,3,6),
    SW4(3,"SW4", R.mipmap.icon_title_switch4, R.mipmap.icon_item_swich4,4,8),
    /**
     * SW6 and VSW pass the same mipmap id as both title and item image, while SW1, SW3 and SW4
     * each take a separate item icon.
     */
    SW6(4,"SW6", R.mipmap.icon_title_switch6, R.mipmap.icon_title_switch6,6,8),
    /**
     * VSW has the same counts as SW4 (4 buttons, 8 scene toggles) and shares SW4's case in both
     * switch statements below, so it gets identical button types and combinations.
     */
    VSW(5,"VSW", R.mipmap.icon_title_vsw, R.mipmap.icon_title_vsw,4,8),
    
    /**
     * Placeholder with an empty name and zeros throughout; 0 is the Android null resource id, so
     * it names no image. Both methods below give it an empty list.
     */
    none(6,"", 0,0,0,0);




    /**
     * One-based model number set by the constructor; the values 1 to 6 are distinct across the
     * constants, so it identifies a constant without depending on ordinal().
     */
    private int swIndex;

    /**
     * Returns the one-based swIndex, not the zero-based ordinal().
     */
    public int getSwIndex() {
        return swIndex;
    }

    public String getSwName() {
        return swName;
    }

    /**
     * An R.mipmap id, or 0 for none.
     */
    public int getTitleImageId() {
        return titleImageId;
    }

    public int getItemImageId() {
        return itemImageId;
    }

    /**
     * Button count; 1, 3, 4, 6, 4 and 0 for SW1, SW3, SW4, SW6, VSW and none.
     */
    public int getBtnCount() {
        return btnCount;
    }


    /**
     * 2 for SW1, 6 for SW3, 8 for SW4, SW6 and VSW, 0 for none.
     */
    public int getSceneToggleCount() {
        return sceneToggleCount;
    }
    /**
     * Display label equal to the constant name for every model except none, whose label is empty.
     */
    private String swName;

    /**
     * Like the other fields, these are written only by the constructor; no method in this enum
     * changes them afterwards.
     */
    private int titleImageId;
    private int itemImageId;
    private int btnCount; //按钮数
    private int sceneToggleCount;

    /**
     * Enum constructors are implicitly private, so the six constants above are the only instances.
     * Arguments are copied without checks, so a zero or negative count would be stored as given.
     */
    AllSwitchType(int swIndex, String swName, int titleImageId, int itemImageId, int btnCount,int sceneToggleCount){
        this.swIndex=swIndex;
        this.swName = swName;
        this.titleImageId = titleImageId;
        this.itemImageId = itemImageId;
        this.btnCount = btnCount;
        this.sceneToggleCount=sceneToggleCount;
    }


    //返回状态按钮的类型
    public List<SwitchBtnType> getSwitchBtnType(){
        // Builds a new mutable ArrayList on each call, so a caller may add to or remove from it
        // without affecting later calls. The order is onOff, dimup, dimdown, then cctup and
        // cctdown for SW4, VSW and SW6, and sceneToggle last. mode and scene appear in
        // getBtnCombination but never here.
        switch(this){
            // SW1 gets the same four types as SW3 even though their btnCount values are 1 and 3,
            // so the list length does not follow btnCount.
            case SW1:
                List<SwitchBtnType> switchBtnTypes0=new ArrayList<>();
                switchBtnTypes0.add(SwitchBtnType.onOff);
                switchBtnTypes0.add(SwitchBtnType.dimup);
                switchBtnTypes0.add(SwitchBtnType.dimdown);
                switchBtnTypes0.add(SwitchBtnType.sceneToggle);
                return switchBtnTypes0;

            // Same entries and order as SW1, but built in its own branch, so keeping the two equal
            // means editing both.
            case SW3:
                List<SwitchBtnType> switchBtnTypes=new ArrayList<>();
                switchBtnTypes.add(SwitchBtnType.onOff);
                switchBtnTypes.add(SwitchBtnType.dimup);
                switchBtnTypes.add(SwitchBtnType.dimdown);
                switchBtnTypes.add(SwitchBtnType.sceneToggle);
                return switchBtnTypes;
            // SW4 and VSW fall into one branch and so always get equal lists.
            case SW4:
            case VSW:
                List<SwitchBtnType> switchBtnTypes1=new ArrayList<>();
                switchBtnTypes1.add(SwitchBtnType.onOff);
                switchBtnTypes1.add(SwitchBtnType.dimup);
                switchBtnTypes1.add(SwitchBtnType.dimdown);
                switchBtnTypes1.add(SwitchBtnType.cctup);
                switchBtnTypes1.add(SwitchBtnType.cctdown);
                switchBtnTypes1.add(SwitchBtnType.sceneToggle);
                return switchBtnTypes1;
            // Same six entries in the same order as the SW4 and VSW branch, but written
            // separately, so a change to one branch does not reach the other.
            case SW6:
                List<SwitchBtnType> switchBtnTypes2=new ArrayList<>();
                switchBtnTypes2.add(SwitchBtnType.onOff);
                switchBtnTypes2.add(SwitchBtnType.dimup);
                switchBtnTypes2.add(SwitchBtnType.dimdown);
                switchBtnTypes2.add(SwitchBtnType.cctup);
                switchBtnTypes2.add(SwitchBtnType.cctdown);
                switchBtnTypes2.add(SwitchBtnType.sceneToggle);
                return switchBtnTypes2;



        }

        // Only none reaches this, since it has no case above; it gets an empty list rather than
        // null, so callers can iterate the result directly.
        return new ArrayList<>();

    }



    /**
     * Returns every allowed arrangement of button types over a model's buttons. Position in each
     * inner list is the button slot, and comIndex tags the arrangement. The whole table is rebuilt
     * on each call, which for SW4 or VSW means 74 new BtnCombination objects, so holding on to one
     * result avoids repeated building. comIndex is not always the list position: SW4's list has
     * comIndex 16 at position 1, so look layouts up by comIndex, not by get(i).
     */
    public List<BtnCombination> getBtnCombination(){
        switch(this){
            // SW1 and SW3 share 17 three-slot layouts with comIndex 0 to 16, and here each
            // comIndex equals its position in the returned list.
            case SW1:
            case SW3:
                List<BtnCombination> btnCombinationList0 = new ArrayList<>();

                // Indices 0 to 5 hold all six orders of onOff, dimup and dimdown, grouped by where
                // onOff sits: slot 0 in 0 and 1, slot 1 in 2 and 3, slot 2 in 4 and 5.
                BtnCombination btnCombination0 = new BtnCombination();
                btnCombination0.setComIndex(0);
                // Arrays.asList gives a fixed-size list backed by its arguments, so set works on
                // it but add or remove throws UnsupportedOperationException.
                btnCombination0.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.onOff, SwitchBtnType.dimup,SwitchBtnType.dimdown));
                btnCombinationList0.add(btnCombination0);

                BtnCombination btnCombination1 = new BtnCombination();
                btnCombination1.setComIndex(1);
                btnCombination1.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.onOff,SwitchBtnType.dimdown, SwitchBtnType.dimup ));
                btnCombinationList0.add(btnCombination1);

                BtnCombination btnCombination2 = new BtnCombination();
                btnCombination2.setComIndex(2);
                btnCombination2.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimup,SwitchBtnType.onOff, SwitchBtnType.dimdown ));
                btnCombinationList0.add(btnCombination2);

                BtnCombination btnCombination3 = new BtnCombination();
                btnCombination3.setComIndex(3);
                btnCombination3.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimdown,SwitchBtnType.onOff, SwitchBtnType.dimup) );
                btnCombinationList0.add(btnCombination3);

                BtnCombination btnCombination4 = new BtnCombination();
                btnCombination4.setComIndex(4);
                btnCombination4.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimup,SwitchBtnType.dimdown, SwitchBtnType.onOff) );
                btnCombinationList0.add(btnCombination4);

                BtnCombination btnCombination5 = new BtnCombination();
                btnCombination5.setComIndex(5);
                btnCombination5.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimdown,SwitchBtnType.dimup, SwitchBtnType.onOff) );
                btnCombinationList0.add(btnCombination5);

                // Indices 6 to 8 pair onOff with two scene entries, moving onOff from slot 0 to
                // slot 1 to slot 2. Because scene appears twice, slots in a layout are told apart
                // only by position, not by type.
                BtnCombination btnCombination6 = new BtnCombination();
                btnCombination6.setComIndex(6);
                btnCombination6.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.onOff, SwitchBtnType.scene, SwitchBtnType.scene));
                btnCombinationList0.add(btnCombination6);

                BtnCombination btnCombination7 = new BtnCombination();
                btnCombination7.setComIndex(7);
                btnCombination7.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.scene,SwitchBtnType.onOff, SwitchBtnType.scene ));
                btnCombinationList0.add(btnCombination7);

                BtnCombination btnCombination8 = new BtnCombination();
                btnCombination8.setComIndex(8);
                btnCombination8.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.scene,SwitchBtnType.scene, SwitchBtnType.onOff) );
                btnCombinationList0.add(btnCombination8);


                // Indices 9 to 14 hold all six orders of dimup, dimdown and scene with no onOff,
                // listed lexicographically in that symbol order: 9 is dimup, dimdown, scene and 14
                // is scene, dimdown, dimup.
                BtnCombination btnCombination9 = new BtnCombination();
                btnCombination9.setComIndex(9);
                btnCombination9.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimup,SwitchBtnType.dimdown, SwitchBtnType.scene));
                btnCombinationList0.add(btnCombination9);

                BtnCombination btnCombination10 = new BtnCombination();
                btnCombination10.setComIndex(10);
                btnCombination10.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimup,SwitchBtnType.scene, SwitchBtnType.dimdown ));
                btnCombinationList0.add(btnCombination10);

                BtnCombination btnCombination11 = new BtnCombination();
                btnCombination11.setComIndex(11);
                btnCombination11.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimdown,SwitchBtnType.dimup, SwitchBtnType.scene) );
                btnCombinationList0.add(btnCombination11);

                BtnCombination btnCombination12 = new BtnCombination();
                btnCombination12.setComIndex(12);
                btnCombination12.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimdown,SwitchBtnType.scene, SwitchBtnType.dimup) );
                btnCombinationList0.add(btnCombination12);

                BtnCombination btnCombination13 = new BtnCombination();
                btnCombination13.setComIndex(13);
                btnCombination13.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.scene, SwitchBtnType.dimup, SwitchBtnType.dimdown));
                btnCombinationList0.add(btnCombination13);

                BtnCombination btnCombination14 = new BtnCombination();
                btnCombination14.setComIndex(14);
                btnCombination14.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.scene,SwitchBtnType.dimdown, SwitchBtnType.dimup) );
                btnCombinationList0.add(btnCombination14);

                // Index 15 gives a scene to each of the three slots.
                BtnCombination btnCombination15 = new BtnCombination();
                btnCombination15.setComIndex(15);
                btnCombination15.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.scene,SwitchBtnType.scene, SwitchBtnType.scene ));
                btnCombinationList0.add(btnCombination15);

                // Index 16 is the all-sceneToggle layout; the SW4 and VSW table uses comIndex 16
                // for its all-sceneToggle layout too, so that value means the same in both.
                BtnCombination btnCombination16 = new BtnCombination();
                btnCombination16.setComIndex(16);
                btnCombination16.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.sceneToggle,SwitchBtnType.sceneToggle, SwitchBtnType.sceneToggle ));
                btnCombinationList0.add(btnCombination16);

                // Exactly 17 entries, so the last position, 16, matches the last comIndex.
                return btnCombinationList0;
            // SW4 and VSW share 74 four-slot layouts: comIndex 0, then 16 to 88 with 1 to 15
            // absent. List position p holds comIndex p + 15 for each p from 1 to 73, so position 1
            // holds 16 and position 73 holds 88.
            case SW4:
            case VSW:
                List<BtnCombination> btnCombinationList = new ArrayList<>();

                // comIndex 0 is the only SW4 or VSW layout containing mode, which sits in the last
                // slot after onOff, dimup and dimdown.
                BtnCombination _btnCombination1 = new BtnCombination();
                _btnCombination1.setComIndex(0);
                _btnCombination1.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.onOff, SwitchBtnType.dimup,SwitchBtnType.dimdown,SwitchBtnType.mode ));
                btnCombinationList.add(_btnCombination1);

                // Index 16 fills all four slots with sceneToggle.
                BtnCombination _btnCombination2 = new BtnCombination();
                _btnCombination2.setComIndex(16);
                _btnCombination2.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.sceneToggle, SwitchBtnType.sceneToggle,SwitchBtnType.sceneToggle,SwitchBtnType.sceneToggle));
                btnCombinationList.add(_btnCombination2);

                // Indices 17 to 40 are all 24 orders of onOff, dimup, dimdown and sceneToggle,
                // listed lexicographically in that symbol order. So comIndex = 17 + 6a + 2b + c,
                // where a is slot 0's rank among the four, b is slot 1's rank among the three
                // left, and c is slot 2's rank among the two left. Example: dimdown, sceneToggle,
                // onOff, dimup gives a = 2, b = 2, c = 0, so 17 + 12 + 4 + 0 = 33.
                BtnCombination _btnCombination3 = new BtnCombination();
                _btnCombination3.setComIndex(17);
                _btnCombination3.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.onOff, SwitchBtnType.dimup,SwitchBtnType.dimdown,SwitchBtnType.sceneToggle));
                btnCombinationList.add(_btnCombination3);
                BtnCombination _btnCombination4 = new BtnCombination();
                _btnCombination4.setComIndex(18);
                _btnCombination4.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.onOff, SwitchBtnType.dimup,SwitchBtnType.sceneToggle,SwitchBtnType.dimdown));
                btnCombinationList.add(_btnCombination4);
                BtnCombination _btnCombination5 = new BtnCombination();
                _btnCombination5.setComIndex(19);
                _btnCombination5.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.onOff, SwitchBtnType.dimdown,SwitchBtnType.dimup,SwitchBtnType.sceneToggle));
                btnCombinationList.add(_btnCombination5);
                BtnCombination _btnCombination6 = new BtnCombination();
                _btnCombination6.setComIndex(20);
                _btnCombination6.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.onOff, SwitchBtnType.dimdown,SwitchBtnType.sceneToggle,SwitchBtnType.dimup));
                btnCombinationList.add(_btnCombination6);
                BtnCombination _btnCombination7 = new BtnCombination();
                _btnCombination7.setComIndex(21);
                _btnCombination7.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.onOff, SwitchBtnType.sceneToggle,SwitchBtnType.dimup,SwitchBtnType.dimdown));
                btnCombinationList.add(_btnCombination7);
                BtnCombination _btnCombination8 = new BtnCombination();
                _btnCombination8.setComIndex(22);
                _btnCombination8.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.onOff,SwitchBtnType.sceneToggle,SwitchBtnType.dimdown,SwitchBtnType.dimup));
                btnCombinationList.add(_btnCombination8);

                BtnCombination _btnCombination9 = new BtnCombination();
                _btnCombination9.setComIndex(23);
                _btnCombination9.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimup,SwitchBtnType.onOff,SwitchBtnType.dimdown,SwitchBtnType.sceneToggle));
                btnCombinationList.add(_btnCombination9);
                BtnCombination _btnCombination10 = new BtnCombination();
                _btnCombination10.setComIndex(24);
                _btnCombination10.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimup,SwitchBtnType.onOff,SwitchBtnType.sceneToggle,SwitchBtnType.dimdown));
                btnCombinationList.add(_btnCombination10);
                BtnCombination _btnCombination11 = new BtnCombination();
                _btnCombination11.setComIndex(25);
                _btnCombination11.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimup,SwitchBtnType.dimdown,SwitchBtnType.onOff,SwitchBtnType.sceneToggle));
                btnCombinationList.add(_btnCombination11);
                BtnCombination _btnCombination12 = new BtnCombination();
                _btnCombination12.setComIndex(26);
                _btnCombination12.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimup,SwitchBtnType.dimdown,SwitchBtnType.sceneToggle,SwitchBtnType.onOff));
                btnCombinationList.add(_btnCombination12);
                BtnCombination _btnCombination13 = new BtnCombination();
                _btnCombination13.setComIndex(27);
                _btnCombination13.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimup,SwitchBtnType.sceneToggle,SwitchBtnType.onOff,SwitchBtnType.dimdown));
                btnCombinationList.add(_btnCombination13);
                BtnCombination _btnCombination14 = new BtnCombination();
                _btnCombination14.setComIndex(28);
                _btnCombination14.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimup,SwitchBtnType.sceneToggle,SwitchBtnType.dimdown,SwitchBtnType.onOff));
                btnCombinationList.add(_btnCombination14);
                BtnCombination _btnCombination15 = new BtnCombination();
                _btnCombination15.setComIndex(29);
                _btnCombination15.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimdown,SwitchBtnType.onOff,SwitchBtnType.dimup,SwitchBtnType.sceneToggle));
                btnCombinationList.add(_btnCombination15);
                BtnCombination _btnCombination16 = new BtnCombination();
                _btnCombination16.setComIndex(30);
                _btnCombination16.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimdown,SwitchBtnType.onOff,SwitchBtnType.sceneToggle,SwitchBtnType.dimup));
                btnCombinationList.add(_btnCombination16);
                BtnCombination _btnCombination17 = new BtnCombination();
                _btnCombination17.setComIndex(31);
                _btnCombination17.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimdown,SwitchBtnType.dimup,SwitchBtnType.onOff,SwitchBtnType.sceneToggle));
                btnCombinationList.add(_btnCombination17);
                BtnCombination _btnCombination18 = new BtnCombination();
                _btnCombination18.setComIndex(32);
                _btnCombination18.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimdown,SwitchBtnType.dimup,SwitchBtnType.sceneToggle,SwitchBtnType.onOff));
                btnCombinationList.add(_btnCombination18);
                BtnCombination _btnCombination19 = new BtnCombination();
                _btnCombination19.setComIndex(33);
                _btnCombination19.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimdown,SwitchBtnType.sceneToggle,SwitchBtnType.onOff,SwitchBtnType.dimup));
                btnCombinationList.add(_btnCombination19);
                BtnCombination _btnCombination20 = new BtnCombination();
                _btnCombination20.setComIndex(34);
                _btnCombination20.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimdown,SwitchBtnType.sceneToggle,SwitchBtnType.dimup,SwitchBtnType.onOff));
                btnCombinationList.add(_btnCombination20);
                BtnCombination _btnCombination21 = new BtnCombination();
                _btnCombination21.setComIndex(35);
                _btnCombination21.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.sceneToggle,SwitchBtnType.onOff,SwitchBtnType.dimup,SwitchBtnType.dimdown));
                btnCombinationList.add(_btnCombination21);
                BtnCombination _btnCombination22 = new BtnCombination();
                _btnCombination22.setComIndex(36);
                _btnCombination22.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.sceneToggle,SwitchBtnType.onOff,SwitchBtnType.dimdown,SwitchBtnType.dimup));
                btnCombinationList.add(_btnCombination22);
                BtnCombination _btnCombination23 = new BtnCombination();
                _btnCombination23.setComIndex(37);
                _btnCombination23.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.sceneToggle,SwitchBtnType.dimup,SwitchBtnType.onOff,SwitchBtnType.dimdown));
                btnCombinationList.add(_btnCombination23);
                BtnCombination _btnCombination24 = new BtnCombination();
                _btnCombination24.setComIndex(38);
                _btnCombination24.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.sceneToggle,SwitchBtnType.dimup,SwitchBtnType.dimdown,SwitchBtnType.onOff));
                btnCombinationList.add(_btnCombination24);
                BtnCombination _btnCombination25 = new BtnCombination();
                _btnCombination25.setComIndex(39);
                _btnCombination25.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.sceneToggle,SwitchBtnType.dimdown,SwitchBtnType.onOff,SwitchBtnType.dimup));
                btnCombinationList.add(_btnCombination25);
                BtnCombination _btnCombination26 = new BtnCombination();
                _btnCombination26.setComIndex(40);
                _btnCombination26.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.sceneToggle,SwitchBtnType.dimdown,SwitchBtnType.dimup,SwitchBtnType.onOff));
                btnCombinationList.add(_btnCombination26);

                // Indices 41 to 64 follow the same scheme for onOff, cctup, cctdown and
                // sceneToggle, so comIndex = 41 + 6a + 2b + c. Example: cctup, sceneToggle,
                // cctdown, onOff gives a = 1, b = 2, c = 1, so 41 + 6 + 4 + 1 = 52.
                BtnCombination _btnCombination27 = new BtnCombination();
                _btnCombination27.setComIndex(41);
                _btnCombination27.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.onOff, SwitchBtnType.cctup,SwitchBtnType.cctdown,SwitchBtnType.sceneToggle ));
                btnCombinationList.add(_btnCombination27);

                BtnCombination _btnCombination28 = new BtnCombination();
                _btnCombination28.setComIndex(42);
                _btnCombination28.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.onOff, SwitchBtnType.cctup,SwitchBtnType.sceneToggle,SwitchBtnType.cctdown ));
                btnCombinationList.add(_btnCombination28);

                BtnCombination _btnCombination29 = new BtnCombination();
                _btnCombination29.setComIndex(43);
                _btnCombination29.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.onOff, SwitchBtnType.cctdown,SwitchBtnType.cctup,SwitchBtnType.sceneToggle ));
                btnCombinationList.add(_btnCombination29);

                BtnCombination _btnCombination30 = new BtnCombination();
                _btnCombination30.setComIndex(44);
                _btnCombination30.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.onOff, SwitchBtnType.cctdown,SwitchBtnType.sceneToggle,SwitchBtnType.cctup ));
                btnCombinationList.add(_btnCombination30);

                BtnCombination _btnCombination31 = new BtnCombination();
                _btnCombination31.setComIndex(45);
                _btnCombination31.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.onOff, SwitchBtnType.sceneToggle,SwitchBtnType.cctup,SwitchBtnType.cctdown ));
                btnCombinationList.add(_btnCombination31);

                BtnCombination _btnCombination32 = new BtnCombination();
                _btnCombination32.setComIndex(46);
                _btnCombination32.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.onOff, SwitchBtnType.sceneToggle,SwitchBtnType.cctdown,SwitchBtnType.cctup ));
                btnCombinationList.add(_btnCombination32);

                BtnCombination _btnCombination33 = new BtnCombination();
                _btnCombination33.setComIndex(47);
                _btnCombination33.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctup, SwitchBtnType.onOff,SwitchBtnType.cctdown,SwitchBtnType.sceneToggle ));
                btnCombinationList.add(_btnCombination33);

                BtnCombination _btnCombination34 = new BtnCombination();
                _btnCombination34.setComIndex(48);
                _btnCombination34.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctup, SwitchBtnType.onOff,SwitchBtnType.sceneToggle,SwitchBtnType.cctdown ));
                btnCombinationList.add(_btnCombination34);

                BtnCombination _btnCombination35 = new BtnCombination();
                _btnCombination35.setComIndex(49);
                _btnCombination35.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctup, SwitchBtnType.cctdown,SwitchBtnType.onOff,SwitchBtnType.sceneToggle ));
                btnCombinationList.add(_btnCombination35);

                BtnCombination _btnCombination36 = new BtnCombination();
                _btnCombination36.setComIndex(50);
                _btnCombination36.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctup, SwitchBtnType.cctdown,SwitchBtnType.sceneToggle,SwitchBtnType.onOff ));
                btnCombinationList.add(_btnCombination36);

                BtnCombination _btnCombination37 = new BtnCombination();
                _btnCombination37.setComIndex(51);
                _btnCombination37.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctup, SwitchBtnType.sceneToggle,SwitchBtnType.onOff,SwitchBtnType.cctdown ));
                btnCombinationList.add(_btnCombination37);

                BtnCombination _btnCombination38 = new BtnCombination();
                _btnCombination38.setComIndex(52);
                _btnCombination38.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctup, SwitchBtnType.sceneToggle,SwitchBtnType.cctdown,SwitchBtnType.onOff ));
                btnCombinationList.add(_btnCombination38);

                BtnCombination _btnCombination39 = new BtnCombination();
                _btnCombination39.setComIndex(53);
                _btnCombination39.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctdown, SwitchBtnType.onOff,SwitchBtnType.cctup,SwitchBtnType.sceneToggle ));
                btnCombinationList.add(_btnCombination39);

                BtnCombination _btnCombination40 = new BtnCombination();
                _btnCombination40.setComIndex(54);
                _btnCombination40.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctdown, SwitchBtnType.onOff,SwitchBtnType.sceneToggle,SwitchBtnType.cctup ));
                btnCombinationList.add(_btnCombination40);

                BtnCombination _btnCombination41 = new BtnCombination();
                _btnCombination41.setComIndex(55);
                _btnCombination41.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctdown, SwitchBtnType.cctup,SwitchBtnType.onOff,SwitchBtnType.sceneToggle ));
                btnCombinationList.add(_btnCombination41);

                BtnCombination _btnCombination42 = new BtnCombination();
                _btnCombination42.setComIndex(56);
                _btnCombination42.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctdown, SwitchBtnType.cctup,SwitchBtnType.sceneToggle,SwitchBtnType.onOff ));
                btnCombinationList.add(_btnCombination42);

                BtnCombination _btnCombination43 = new BtnCombination();
                _btnCombination43.setComIndex(57);
                _btnCombination43.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctdown, SwitchBtnType.sceneToggle,SwitchBtnType.onOff,SwitchBtnType.cctup ));
                btnCombinationList.add(_btnCombination43);

                BtnCombination _btnCombination44 = new BtnCombination();
                _btnCombination44.setComIndex(58);
                _btnCombination44.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctdown, SwitchBtnType.sceneToggle,SwitchBtnType.cctup,SwitchBtnType.onOff ));
                btnCombinationList.add(_btnCombination44);

                BtnCombination _btnCombination45 = new BtnCombination();
                _btnCombination45.setComIndex(59);
                _btnCombination45.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.sceneToggle, SwitchBtnType.onOff, SwitchBtnType.cctup,SwitchBtnType.cctdown ));
                btnCombinationList.add(_btnCombination45);

                BtnCombination _btnCombination46 = new BtnCombination();
                _btnCombination46.setComIndex(60);
                _btnCombination46.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.sceneToggle, SwitchBtnType.onOff,SwitchBtnType.cctdown,SwitchBtnType.cctup ));
                btnCombinationList.add(_btnCombination46);

                BtnCombination _btnCombination47 = new BtnCombination();
                _btnCombination47.setComIndex(61);
                _btnCombination47.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.sceneToggle, SwitchBtnType.cctup,SwitchBtnType.onOff,SwitchBtnType.cctdown ));
                btnCombinationList.add(_btnCombination47);

                BtnCombination _btnCombination48 = new BtnCombination();
                _btnCombination48.setComIndex(62);
                _btnCombination48.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.sceneToggle, SwitchBtnType.cctup,SwitchBtnType.cctdown,SwitchBtnType.onOff ));
                btnCombinationList.add(_btnCombination48);

                BtnCombination _btnCombination49 = new BtnCombination();
                _btnCombination49.setComIndex(63);
                _btnCombination49.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.sceneToggle, SwitchBtnType.cctdown,SwitchBtnType.onOff,SwitchBtnType.cctup ));
                btnCombinationList.add(_btnCombination49);

                BtnCombination _btnCombination50 = new BtnCombination();
                _btnCombination50.setComIndex(64);
                _btnCombination50.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.sceneToggle, SwitchBtnType.cctdown,SwitchBtnType.cctup,SwitchBtnType.onOff ));
                btnCombinationList.add(_btnCombination50);

                // Indices 65 to 88 are the 24 orders of dimup, dimdown, cctup and cctdown, with no
                // onOff or sceneToggle slot, in the same scheme: comIndex = 65 + 6a + 2b + c.
                // Example: cctdown, dimdown, cctup, dimup gives a = 3, b = 1, c = 1, so 65 + 18 +
                // 2 + 1 = 86.
                BtnCombination _btnCombination51 = new BtnCombination();
                _btnCombination51.setComIndex(65);
                _btnCombination51.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimup, SwitchBtnType.dimdown,SwitchBtnType.cctup,SwitchBtnType.cctdown ));
                btnCombinationList.add(_btnCombination51);

                BtnCombination _btnCombination52 = new BtnCombination();
                _btnCombination52.setComIndex(66);
                _btnCombination52.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimup, SwitchBtnType.dimdown,SwitchBtnType.cctdown,SwitchBtnType.cctup ));
                btnCombinationList.add(_btnCombination52);

                BtnCombination _btnCombination53 = new BtnCombination();
                _btnCombination53.setComIndex(67);
                _btnCombination53.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimup, SwitchBtnType.cctup,SwitchBtnType.dimdown,SwitchBtnType.cctdown ));
                btnCombinationList.add(_btnCombination53);

                BtnCombination _btnCombination54 = new BtnCombination();
                _btnCombination54.setComIndex(68);
                _btnCombination54.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimup, SwitchBtnType.cctup,SwitchBtnType.cctdown,SwitchBtnType.dimdown ));
                btnCombinationList.add(_btnCombination54);

                BtnCombination _btnCombination55 = new BtnCombination();
                _btnCombination55.setComIndex(69);
                _btnCombination55.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimup, SwitchBtnType.cctdown,SwitchBtnType.dimdown,SwitchBtnType.cctup ));
                btnCombinationList.add(_btnCombination55);

                BtnCombination _btnCombination56 = new BtnCombination();
                _btnCombination56.setComIndex(70);
                _btnCombination56.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimup, SwitchBtnType.cctdown,SwitchBtnType.cctup,SwitchBtnType.dimdown ));
                btnCombinationList.add(_btnCombination56);

                BtnCombination _btnCombination57 = new BtnCombination();
                _btnCombination57.setComIndex(71);
                _btnCombination57.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimdown, SwitchBtnType.dimup,SwitchBtnType.cctup,SwitchBtnType.cctdown ));
                btnCombinationList.add(_btnCombination57);

                BtnCombination _btnCombination58 = new BtnCombination();
                _btnCombination58.setComIndex(72);
                _btnCombination58.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimdown, SwitchBtnType.dimup,SwitchBtnType.cctdown,SwitchBtnType.cctup ));
                btnCombinationList.add(_btnCombination58);

                BtnCombination _btnCombination59 = new BtnCombination();
                _btnCombination59.setComIndex(73);
                _btnCombination59.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimdown, SwitchBtnType.cctup,SwitchBtnType.dimup,SwitchBtnType.cctdown ));
                btnCombinationList.add(_btnCombination59);

                BtnCombination _btnCombination60 = new BtnCombination();
                _btnCombination60.setComIndex(74);
                _btnCombination60.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimdown, SwitchBtnType.cctup,SwitchBtnType.cctdown,SwitchBtnType.dimup ));
                btnCombinationList.add(_btnCombination60);

                BtnCombination _btnCombination61 = new BtnCombination();
                _btnCombination61.setComIndex(75);
                _btnCombination61.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimdown, SwitchBtnType.cctdown,SwitchBtnType.dimup,SwitchBtnType.cctup ));
                btnCombinationList.add(_btnCombination61);

                BtnCombination _btnCombination62 = new BtnCombination();
                _btnCombination62.setComIndex(76);
                _btnCombination62.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.dimdown, SwitchBtnType.cctdown,SwitchBtnType.cctup,SwitchBtnType.dimup ));
                btnCombinationList.add(_btnCombination62);


                // Each leading type covers six consecutive indices, matching the 6a step: 65 to 70
                // start with dimup, 71 to 76 with dimdown, 77 to 82 with cctup and 83 to 88 with
                // cctdown.
                BtnCombination _btnCombination63 = new BtnCombination();
                _btnCombination63.setComIndex(77);
                _btnCombination63.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctup, SwitchBtnType.dimup,SwitchBtnType.dimdown,SwitchBtnType.cctdown ));
                btnCombinationList.add(_btnCombination63);

                BtnCombination _btnCombination64 = new BtnCombination();
                _btnCombination64.setComIndex(78);
                _btnCombination64.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctup, SwitchBtnType.dimup,SwitchBtnType.cctdown,SwitchBtnType.dimdown ));
                btnCombinationList.add(_btnCombination64);

                BtnCombination _btnCombination65 = new BtnCombination();
                _btnCombination65.setComIndex(79);
                _btnCombination65.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctup, SwitchBtnType.dimdown,SwitchBtnType.dimup,SwitchBtnType.cctdown ));
                btnCombinationList.add(_btnCombination65);


                BtnCombination _btnCombination66 = new BtnCombination();
                _btnCombination66.setComIndex(80);
                _btnCombination66.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctup, SwitchBtnType.dimdown,SwitchBtnType.cctdown,SwitchBtnType.dimup ));
                btnCombinationList.add(_btnCombination66);


                BtnCombination _btnCombination67 = new BtnCombination();
                _btnCombination67.setComIndex(81);
                _btnCombination67.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctup, SwitchBtnType.cctdown,SwitchBtnType.dimup,SwitchBtnType.dimdown ));
                btnCombinationList.add(_btnCombination67);

                BtnCombination _btnCombination68 = new BtnCombination();
                _btnCombination68.setComIndex(82);
                _btnCombination68.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctup, SwitchBtnType.cctdown,SwitchBtnType.dimdown,SwitchBtnType.dimup ));
                btnCombinationList.add(_btnCombination68);

                BtnCombination _btnCombination69 = new BtnCombination();
                _btnCombination69.setComIndex(83);
                _btnCombination69.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctdown, SwitchBtnType.dimup,SwitchBtnType.dimdown,SwitchBtnType.cctup ));
                btnCombinationList.add(_btnCombination69);


                BtnCombination _btnCombination70 = new BtnCombination();
                _btnCombination70.setComIndex(84);
                _btnCombination70.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctdown, SwitchBtnType.dimup,SwitchBtnType.cctup,SwitchBtnType.dimdown ));
                btnCombinationList.add(_btnCombination70);

                BtnCombination _btnCombination71 = new BtnCombination();
                _btnCombination71.setComIndex(85);
                _btnCombination71.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctdown, SwitchBtnType.dimdown,SwitchBtnType.dimup,SwitchBtnType.cctup ));
                btnCombinationList.add(_btnCombination71);


                BtnCombination _btnCombination72 = new BtnCombination();
                _btnCombination72.setComIndex(86);
                _btnCombination72.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctdown, SwitchBtnType.dimdown,SwitchBtnType.cctup,SwitchBtnType.dimup ));
                btnCombinationList.add(_btnCombination72);


                BtnCombination _btnCombination73 = new BtnCombination();
                _btnCombination73.setComIndex(87);
                _btnCombination73.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctdown, SwitchBtnType.cctup,SwitchBtnType.dimup,SwitchBtnType.dimdown ));
                btnCombinationList.add(_btnCombination73);

                BtnCombination _btnCombination74 = new BtnCombination();
                _btnCombination74.setComIndex(88);
                _btnCombination74.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.cctdown, SwitchBtnType.cctup,SwitchBtnType.dimdown,SwitchBtnType.dimup ));
                btnCombinationList.add(_btnCombination74);

                // 74 entries; a lookup for any comIndex from 1 to 15 finds nothing in this list.
                return btnCombinationList;
            // SW6 has a single six-slot layout at comIndex 0: onOff, mode, dimup, dimdown, cctup,
            // cctdown. Unlike SW4's comIndex 0, mode sits in slot 1, and SW6 has no layout with
            // sceneToggle.
            case SW6:
                List<BtnCombination> btnCombinationList1 = new ArrayList<>();

                BtnCombination btnCombination20 = new BtnCombination();
                btnCombination20.setComIndex(0);
                btnCombination20.setSwitchBtnTypes(Arrays.asList(SwitchBtnType.onOff,SwitchBtnType.mode, SwitchBtnType.dimup, SwitchBtnType.dimdown,SwitchBtnType.cctup,SwitchBtnType.cctdown));
                btnCombinationList1.add(btnCombination20);
                return btnCombinationList1;

            // none gets an empty list rather than null, the same as the fallback below.
            case none:
                return new ArrayList<>();
        }

        // Every declared constant has a case above, so this return is reached only by a constant
        // without a case; Java still needs a return after a switch statement here.
        return new ArrayList<>();




    }




}
