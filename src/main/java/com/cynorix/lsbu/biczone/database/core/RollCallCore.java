/*
 * Static database helpers: deleting the courses recorded for today's weekday together with their
 * roll calls and details, listing devices marked for upload, and loading the HMI id into the
 * static field Utils.HmiId.
 */
package com.cynorix.lsbu.biczone.database.core;

import android.content.Context;

import com.cynorix.lsbu.biczone.database.CourseInfoDao;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.HmiInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.CourseModel;
import com.cynorix.lsbu.biczone.database.Model.HMIInfoModel;
import com.cynorix.lsbu.biczone.database.Model.RollCallModel;
import com.cynorix.lsbu.biczone.database.RollCallDetailDao;
import com.cynorix.lsbu.biczone.database.RollCallInfoDao;
import com.cynorix.lsbu.biczone.utils.Utils;

import java.util.Calendar;
import java.util.List;

public class RollCallCore {

    public static void deleteAllCourseExceptDay(Context context) {
        Calendar calendar = Calendar.getInstance();
        // Calendar numbers Sunday as 1 through Saturday as 7, so subtracting 1 gives 0 for Sunday
        // through 6 for Saturday. For example, a Wednesday (4) queries weekday 3.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        CourseInfoDao courseInfoDao = new CourseInfoDao(context);
        List<CourseModel> courseModelList = courseInfoDao.findCourseWithWeekday(dayOfWeek);
        // For each course found, each roll call's details are deleted before that roll call, and
        // all its roll calls are deleted before the course, so child records go before their
        // parent.
        for (CourseModel courseModel : courseModelList) {
            RollCallInfoDao rollCallInfoDao = new RollCallInfoDao(context);
            List<RollCallModel> rollCallModelList = rollCallInfoDao.findWithCourseID(courseModel.getCourseID());
            for (RollCallModel rollCallModel : rollCallModelList) {
                RollCallDetailDao rollCallDetailDao = new RollCallDetailDao(context);
                rollCallDetailDao.deleteWithRollCallId(rollCallModel.getId());
                rollCallInfoDao.delete(rollCallModel);
            }
            courseInfoDao.delete(courseModel);
        }
    }

    public static List<BaseDeviceModel> getSensors(Context mContext) {
        DeviceInfoDao dao= new DeviceInfoDao(mContext);
        return dao.findNodesWithUpload();
    }
    /**
     * Falls back to 0 when no HMI record exists, so Utils.HmiId is always assigned after this
     * runs.
     */
    public static void HMICodeInit(Context mContext) {
        HmiInfoDao hmiInfoDao = new HmiInfoDao(mContext);
        HMIInfoModel hmiInfoModel = hmiInfoDao.findHmi();
        if (hmiInfoModel == null) {
            Utils.HmiId = 0;
        } else {
            Utils.HmiId = hmiInfoModel.getHmiId();
        }
    }
}
