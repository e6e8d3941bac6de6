package com.cynorix.lsbu.biczone.thirdparty;

import com.cynorix.lsbu.biczone.service.GroupOperationError;

/**
 * The ThirdPartyGroupListener is a listener used to track and respond to add/remove group operations within the app.
 */
public interface ThirdPartyGroupListener {

    /**
     * This callback is invoked when the add group operation succeeds.
     *
     * @param address the address of the node on which the operation was performed.
     * @param groupAddress group address.
     */
    void didThirdPartyAddGroupSuccess(final int address, final int groupAddress);

    /**
     * This callback is invoked when the remove group operation succeeds.
     *
     * @param address the address of the node on which the operation was performed.
     * @param groupAddress group address.
     */
    void didThirdPartyRemoveGroupSuccess(final int address, final int groupAddress);

    /**
     * This callback is invoked when a group operation fails.
     *
     * @param error details about the error occurred.
     */
    void didThirdPartyGroupFail(final GroupOperationError error);

}
