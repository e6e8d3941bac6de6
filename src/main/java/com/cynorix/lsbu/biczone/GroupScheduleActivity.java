/*
 * Hosts a GroupScheduleFragment in the content area and passes along its own intent extras as the
 * fragment arguments. The other BaseActivity hooks only log or do nothing.
 */
package com.cynorix.lsbu.biczone;

import com.cynorix.lsbu.biczone.utils.GlobalClass;

public class GroupScheduleActivity extends BaseActivity {

    private String TAG = getClass().getSimpleName();

    @Override
    protected void findView() {
        // After recreation the fragment manager has already restored this fragment, and adding
        // another would stack a second copy.
        if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof GroupScheduleFragment) {
            // The fragment manager restored the fragment.
            return;
        }
        GroupScheduleFragment fragment = new GroupScheduleFragment();
        // The fragment reads mGroupId from these extras as its group id and falls back to 0 when
        // the key is absent.
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onDestroy() {
        GlobalClass.myLoge(TAG,"onDestroy");
        super.onDestroy();
    }

    @Override
    protected void resumeAction() {
        GlobalClass.myLoge(TAG,"resumeAction");
    }

    @Override
    protected void lockScreen() {
        GlobalClass.myLoge(TAG,"lockScreen");
    }

    @Override
    protected void unlockScreen() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_schedule;
    }

}
