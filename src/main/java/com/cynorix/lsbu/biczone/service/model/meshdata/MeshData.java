/*
 * Root Gson wrapper holding one MeshInfo under the capitalized JSON key "MeshInfo", which must
 * match the data's case exactly.
 */
package com.cynorix.lsbu.biczone.service.model.meshdata;

import com.google.gson.annotations.SerializedName;

public class MeshData {

    @SerializedName("MeshInfo")
    private MeshInfo MeshInfo;

    public void setMeshInfo(MeshInfo MeshInfo) {
        this.MeshInfo = MeshInfo;
    }

    public MeshInfo getMeshInfo() {
        return MeshInfo;
    }
}
