package com.cynorix.lsbu.biczone.livedata;

import androidx.lifecycle.LiveData;

/**
 * Status of mesh message transactions, handed out by the repository's
 * getTransactionStatusLiveData; nothing in the app reads more than the object itself.
 */
public class TransactionStatusLiveData extends LiveData<TransactionStatusLiveData> {
}
