package com.cynorix.lsbu.biczone.utils.gcd;

/**
 * Result type of the blocks posted to a DispatchQueue. The app's blocks all return null, so it
 * holds nothing.
 *
 * @param <TResult> Type of the result
 */
public class Task<TResult> {
}
