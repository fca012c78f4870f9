/*
 * Stores and checks the gesture unlock key, kept in a file named gesture.key in the app's files
 * directory. The first constructor call fixes the static file reference, records whether the file
 * has content, and starts a file observer. That observer refreshes the flag whenever the file is
 * written, moved in, created or deleted, so every instance shares one file and one observer.
 * Patterns are encoded as one byte per cell. matchesPattern reads the stored bytes and compares
 * them with the SHA-1 digest of the entered pattern's encoding.
 */
package com.ralrobex.moblie.clean.applock;

import android.content.Context;
import android.os.FileObserver;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 手势密码存储管理类
 * 负责手势密钥的读取、哈希和验证
 */
public class GestureKeyStore {
    /**
     * Static, so every later instance reuses the file chosen from the first constructor's context.
     */
    private static File keyFile;
    private static FileObserver keyObserver;
    /**
     * True while the key file holds at least one byte. It is atomic because the constructor and
     * the observer's callback thread both write it.
     */
    private static final AtomicBoolean keyExists = new AtomicBoolean(false);

    public GestureKeyStore(Context context) {
        // Only the first instance sets up the file and observer; later constructors change
        // nothing, whatever context they are given.
        if (keyFile == null) {
            String filesPath = context.getFilesDir().getAbsolutePath();
            keyFile = new File(filesPath, "gesture.key");
            // File.length() returns 0 for a missing file, so a missing file and an empty file both
            // count as no key.
            keyExists.set(keyFile.length() > 0);
            keyObserver = new KeyFileObserver(filesPath,
                    FileObserver.CLOSE_WRITE | FileObserver.MOVED_TO | FileObserver.CREATE | FileObserver.DELETE);
            keyObserver.startWatching();
        }
    }

    // 将手势图案转换为字符串格式
    public static String toKeyString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();
        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // Cells map to 0..8 in row-major order on a 3x3 grid; for example row 1, column 2
            // gives 1*3+2 = 5.
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        return new String(res);
    }

    /**
     * 从字符串解析手势图案
     *
     * @param pattern 存储的字符串
     * @return 手势图案点列表
     */
    public static List<LockPatternView.Cell> fromKeyString(String pattern) {
        List<LockPatternView.Cell> res = new ArrayList<>();
        // Inverse of toKeyString: byte 5 becomes row 5/3 = 1 and column 5%3 = 2, and repeated
        // bytes give repeated cells. Unlike toKeyString, a null argument is not handled here.
        byte[] bytes = pattern.getBytes();
        for (byte b : bytes) {
            res.add(LockPatternView.Cell.of(b / 3, b % 3));
        }
        return res;
    }


    /**
     * 图案哈希处理：
     * 1. 将手势图案转换为字节数组格式
     * 2. 使用 SHA-1 算法生成哈希值
     * 如果手势图案为空，返回 null
     */
    private static byte[] hashPattern(List<LockPatternView.Cell> pattern) {
        // 如果图案为空返回 null
        if (pattern == null) {
            return null;
        }

        // 获取图案中的点数量
        final int patternSize = pattern.size();

        // 创建字节数组来存储图案数据
        byte[] res = new byte[patternSize];

        // 将每个手势点转换为字节值
        // 转换规则：行号 * 3 + 列号
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }

        try {
            // 使用 SHA-1 算法创建消息摘要实例
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // 计算并返回哈希值
            return md.digest(res);
        } catch (NoSuchAlgorithmException nsa) {
            // 如果 SHA-1 算法不可用，返回原始字节数组
            return res;
        }
    }

    /**
     * It watches the whole files directory, and the event path is relative to that directory,
     * which is why onEvent compares it with the bare file name.
     */
    private static class KeyFileObserver extends FileObserver {
        public KeyFileObserver(String path, int mask) {
            super(path, mask);
        }

        @Override
        public void onEvent(int event, String path) {
            // 检查变化的文件是否是我们关注的文件
            if ("gesture.key".equals(path)) {
                // 重新检查文件是否有内容
                keyExists.set(keyFile.length() > 0);
            }
        }
    }

    /**
     * 验证手势图案是否匹配
     *
     * @param pattern 输入的手势图案
     * @return 是否匹配
     */
    public boolean matchesPattern(List<LockPatternView.Cell> pattern) {
        try {
            // 以只读方式打开文件
            RandomAccessFile raf = new RandomAccessFile(keyFile, "r");
            // The whole file is taken as the stored value, and Arrays.equals also compares
            // lengths, so a file must be exactly the digest's length to match.
            byte[] stored = new byte[(int) raf.length()];
            // 读取存储的哈希值
            int got = raf.read(stored, 0, stored.length);
            raf.close();
            // 检查哈希值是否匹配
            return (got <= 0 || Arrays.equals(stored, hashPattern(pattern)));
        } catch (IOException ie) {
            // 文件不存在或读写错误时返回 true
            return true;
        }
    }
}
