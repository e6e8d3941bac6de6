/*
 * Activity shell that places a GroupsRegisterFragment in the frame_group_register container and
 * lets callers ask it to reload its group list; the other lifecycle hooks only log or do nothing.
 */
package com.cynorix.lsbu.biczone;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class GroupsRegisterActivity extends BaseActivity {
    private String TAG = getClass().getSimpleName();
    private GroupsRegisterFragment groupsRegisterFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_groups_register;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void findView() {
        configureAndShowGroupRegister();
    }

    @Override
    protected void resumeAction() {
        GlobalClass.myLoge(TAG, "resumeAction");
    }

    @Override
    protected void lockScreen() {
        GlobalClass.myLoge(TAG, "lockScreen");
    }

    @Override
    protected void unlockScreen() {

    }

    /**
     * Looks in the container first, so after the activity is recreated the fragment restored by
     * the fragment manager is reused and no second copy is added.
     */
    private void configureAndShowGroupRegister() {
        if ((groupsRegisterFragment = (GroupsRegisterFragment) getSupportFragmentManager().findFragmentById(R.id.frame_group_register)) == null) {
            groupsRegisterFragment = new GroupsRegisterFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.frame_group_register, groupsRegisterFragment).commit();
        }
    }

    /**
     * Depends on findView having run first; before that, groupsRegisterFragment is still null.
     */
    protected void reloadGroup() {
        groupsRegisterFragment.showGroup();
    }
}
