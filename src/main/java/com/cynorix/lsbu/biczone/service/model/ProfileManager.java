/*
 * Keeps mesh network profiles as files in the app's private Networks directory and reports results
 * to one listener. Each profile is a file named after the network, plus a companion file named
 * '.name.env' holding EnvData as JSON. Saving goes through the current web server: setName removes
 * the old pair of files, renames the network and asks for an export, and ExportNetWork writes both
 * files when the export listener fires. swapProfile, delProfile and the export callback each
 * finish by passing errMsg to the matching listener method.
 */
package com.cynorix.lsbu.biczone.service.model;

import android.content.Context;
import android.content.ContextWrapper;

import com.cynorix.lsbu.biczone.di.MeshApplication;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.MeshNetwork;

import org.json.JSONObject;

public class ProfileManager {
    /**
     * Created on the first call to shared() and reused after that. The constructor is public too,
     * so new ProfileManager() gives a separate instance with its own listener and errMsg.
     */
    private static ProfileManager INSTANCE;

    //======variable========
    private String TAG = getClass().getSimpleName();
    private Context mContext;
    private File netWorkPath;
    private String defaultNetworkName = "BIC";
    private String folderName = "Networks";
    /**
     * setName fills saveFileName and saveEnvFileName, and ExportNetWork reads them later. They
     * must hold the new names before the export listener runs.
     */
    private String saveFileName;
    private String saveEnvFileName;
    /**
     * Shared by every operation and reset to empty at the start of setName, swapProfile and
     * delProfile. It stays empty unless a step fails, so listeners receive "" on success.
     */
    private String errMsg;

    //======callback parameter========
    public interface ProfileManagerListener {
        void didGetProfiles(List<String> profiles);
        void didSwapped(String errMsg);
        void didSaved(String errMsg);
        void didDeleted(String errMsg);
    }

    //======protocol========
    private ProfileManagerListener mListener;


    //======constructor========
    public static ProfileManager shared() {
        if (INSTANCE == null) {
            INSTANCE = new ProfileManager();
        }
        return INSTANCE;
    }

    public ProfileManager() {
        mContext = MeshApplication.getInstance().getApplicationContext();
    }

    public void setListener(ProfileManagerListener listener) {
        this.mListener = listener;
    }


    //======private function========
    private void getNetWorksPath() {
        ContextWrapper contextWrapper = new ContextWrapper(mContext);
        // getDir creates the app_Networks folder under the app's private data directory if it is
        // missing. Each file helper calls this first, so netWorkPath is set before use.
        netWorkPath = contextWrapper.getDir(folderName, Context.MODE_PRIVATE);
    }

    private List<String> queryProfiles() {
        List<String> profiles = new ArrayList<>();
        File file;

        getNetWorksPath();

        for (File fileEntry : netWorkPath.listFiles()) {
            file = fileEntry;

            // Skips any name containing '.env', which keeps companion files such as '.BIC.env' out
            // of the list.
            if (!file.getName().contains(".env"))
                profiles.add(file.getName());
        }

        return profiles;

    }



    //======public function========
    public void getProfiles() {
        // Files are listed on a background queue, and the result is posted back to the main queue
        // so the listener runs there. Both lambdas return null to satisfy the queue's task type.
        DispatchQueue.global().async(()->{
            List<String> profiles = queryProfiles();
            DispatchQueue.main().async(()->{
                if(mListener != null) mListener.didGetProfiles(profiles);
                return null;
            });
            return null;
        });
    }

    public String getName() {
        // Falls back to "BIC" when there is no current web server or it has no mesh network.
        if (GlobalClass.nowLsbuWebServer != null) {
            MeshNetwork network = GlobalClass.nowLsbuWebServer.getMeshNetwork();
            if (network != null) {
                return network.getMeshName();
            }
        }
        return defaultNetworkName;
    }

    public void setName(final String name) {
        GlobalClass.myLoge(TAG, "setName:" + name);
        errMsg = "";
        // getMeshNetwork is called without a null check on nowLsbuWebServer, so a server must
        // exist before setName runs.
        MeshNetwork meshNetwork = GlobalClass.nowLsbuWebServer.getMeshNetwork();
        // The old name is read before setMeshName changes it, so the right files get removed. With
        // old name 'BIC', those are 'BIC' and '.BIC.env'.
        String oldFileName = meshNetwork.getMeshName();

        //remove old file name
        removeJsonFile(oldFileName);
        removeJsonFile("."+oldFileName+".env");

        //set name
        saveFileName = name;
        // For name 'Home' the env file becomes '.Home.env'. The old files are removed first
        // because saveJsonFile only writes when createNewFile makes a new file.
        saveEnvFileName = "." + name + ".env";
        meshNetwork.setMeshName(saveFileName);

        //save
        saveProfile();

    }

    private void saveProfile() {
        // This only starts the export; the files are written in ExportNetWork when the server
        // calls the export listener. With no server it just sets errMsg, and no listener method is
        // called.
        if (GlobalClass.nowLsbuWebServer != null) {
            //Store nrf mesh sequence number
            GlobalClass.nowLsbuWebServer.storeNrfMeshSequenceNumber();

            //set callback
            GlobalClass.nowLsbuWebServer.setExportNetWorkListener((isOk,jsonData)-> ExportNetWork(isOk,jsonData),TAG);

            //export mesh network
            GlobalClass.nowLsbuWebServer.exportNowNetwork();

        } else {
            errMsg = "service null";
        }
    }

    private boolean saveEnvData(String saveEnvFileName) {
        String saveJson = new Gson().toJson(EnvData.get());
        if (saveJsonFile(saveEnvFileName, saveJson)) {
            return true;
        } else {
            return false;
        }
    }

    private void ExportNetWork(boolean isOk,JSONObject jsonData) {
        //remove network callback
        GlobalClass.nowLsbuWebServer.setExportNetWorkListener(null,TAG);
        if (isOk) {
            String saveJson = jsonData.toString();
            //save network data to .json
            if(saveJsonFile(saveFileName, saveJson)) {
                //save env data
                saveEnvData(saveEnvFileName);
            } else {
                errMsg = "save file failed";
            }
        } else {
            errMsg = "export failed";
        }

        // A failed env-file write leaves errMsg unchanged. Only export failures and network-file
        // failures reach didSaved.
        if(mListener!=null) mListener.didSaved(errMsg);
    }

    private boolean saveJsonFile(String fileName, String saveJson) {
        getNetWorksPath();
        File file;
        file = new File(netWorkPath, fileName);

        try {
            // createNewFile returns false when the file already exists, so an existing file is
            // never overwritten and the method returns false. try-with-resources closes the writer
            // and stream, which flushes the text.
            if (file.createNewFile()) {
                try (FileOutputStream fileOutPutStream = new FileOutputStream(file);
                     OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutPutStream)) {
                    outputStreamWriter.append(saveJson);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private String loadJsonFile(String fileNameJson) {
        try {
            getNetWorksPath();
            File file = new File(netWorkPath, fileNameJson);
            // A missing file gives an empty string rather than an exception. Lines are joined
            // without their line breaks.
            if(file.exists()) {
                InputStream inputStream = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

                StringBuilder stringBuilder = new StringBuilder();
                String receiveString = "";
                while ((receiveString = reader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                return stringBuilder.toString();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    private boolean removeJsonFile(String fileName) {
        getNetWorksPath();
        File file = new File(netWorkPath, fileName);

        if(file.exists()) {
            return file.delete();
        }

        return false;
    }

    public File getFilePath(String fileName) {
        getNetWorksPath();
        return new File(netWorkPath, fileName);
    }

    public void swapProfile(final String name) {
        errMsg = "";

        if(GlobalClass.nowLsbuWebServer != null) {
            GlobalClass.myLoge(TAG,"swapProfile:name:" + name);
            String getJsonFile = loadJsonFile(name);
            if (GlobalClass.nowLsbuWebServer.importNetwork(getJsonFile,"")) {
                //load env
                String getEnvJsonFile = loadJsonFile("." + name + ".env");
                // If the env file is missing, loadJsonFile gives "" and Gson returns null for
                // empty input, so EnvData.set receives null.
                EnvData environment = new Gson().fromJson(getEnvJsonFile, EnvData.class);
                EnvData.set(environment);
            } else {
                errMsg = "Import Network Error";
            }
        } else {
            errMsg = "service null";
        }

        if(mListener != null) mListener.didSwapped(errMsg);
    }

    public void delProfile(String profile) {
        errMsg = "";

        // Only the named file is removed; its '.name.env' companion stays, but queryProfiles never
        // lists it.
        if(!removeJsonFile(profile)) {
            //remove profile failed.
            errMsg = "remove file error";
        }

        if(mListener != null) mListener.didDeleted(errMsg);
    }

}
