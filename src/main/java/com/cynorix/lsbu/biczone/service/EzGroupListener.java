/*
 * Callbacks for group membership operations: success gives node and group addresses, and failure
 * gives a GroupOperationError.
 */
package com.cynorix.lsbu.biczone.service;

public interface EzGroupListener {

    void didEzGroupAddSuccess(int unicastAddress, int groupAddress);

    void didEzGroupRemoveSuccess(int unicastAddress, int groupAddress);

    void didEzGroupFail(GroupOperationError groupErrorType);

}
