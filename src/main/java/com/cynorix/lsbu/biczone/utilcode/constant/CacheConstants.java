package com.cynorix.lsbu.biczone.utilcode.constant;

/**
 * <pre>
 *     desc  : 与缓存有关的常量
 * </pre>
 */
public interface CacheConstants {
    /**
     * All values are in seconds, e.g. DAY = 24 × 3600 = 86400.
     */
    int SEC  = 1;
    int MIN  = 60;
    int HOUR = 3600;
    int DAY  = 86400;
}
