/*
 * Keeps one CommLockInfo per package name from a list.
 */
package com.ralrobex.moblie.clean.applock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 去重的工具类
 */
public class LockInfoDeduplicator {
    /**
     * 根据包名对CommLockInfo对象列表进行去重
     * @param lockInfoList 原始列表
     * @return 去重后的列表
     */
    public static List<CommLockInfo> removeDuplicateLocks(List<CommLockInfo> lockInfoList) {
        // The first entry seen for each package wins and later duplicates are dropped; for example
        // [A(x), B(y), C(x)] yields A and B.
        HashMap<String, CommLockInfo> lockMap = new HashMap<>();

        // 将对象按包名存储到HashMap中，自动去重
        for (CommLockInfo info : lockInfoList) {
            if (!lockMap.containsKey(info.getPackageName())) {
                lockMap.put(info.getPackageName(), info);
            }
        }

        // 转换回列表
        List<CommLockInfo> deduplicatedList = new ArrayList<>();
        // Output order follows HashMap iteration, not the order of the input list.
        for (Map.Entry<String, CommLockInfo> entry : lockMap.entrySet()) {
            deduplicatedList.add(entry.getValue());
        }
        return deduplicatedList;
    }
}
