/*
 * Turns byte counts into short labels on 1024-based units: formatNumber scales the value and cuts
 * it to at most four characters, getSizeUnit picks the matching unit with the same thresholds, and
 * formatBytes joins the two. formatCount rounds a value to a whole number in its unit with no
 * suffix, and getSizeUnitIndex gives 1 to 3 for the unit. Formatters use the English locale, so
 * the decimal separator is a dot.
 */
package com.ralrobex.moblie.clean.common.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class FileSizeFormatter {

    public static String formatBytes(long bytes) {
        // Zero gets "0KB" here because getSizeUnit gives no unit for it.
        if (bytes == 0)
            return "0KB";

        StringBuffer sb = new StringBuffer();
        sb.append(formatNumber(bytes));
        sb.append(getSizeUnit(bytes));
        return sb.toString();
    }

    /**
     * Scales like formatNumber but rounds to a whole number, e.g. 5000 becomes 4.88 KB and prints
     * "5", and 1,500,000 becomes 1.43 MB and prints "1"; no unit is appended.
     */
    public static String formatCount(int count) {
        Locale locale = Locale.ENGLISH;
        NumberFormat formater = DecimalFormat.getInstance(locale);
        float fileSize = (float)count;
        float b_size = 1024f;
        float m_size = 1024f * 1024f ;
        float g_size = 1024f * 1024f * 1024f;
        
        DecimalFormat df = null;
        String ret = "";
        
        if(fileSize >= g_size) {
            // Math.round returns an int, which is stored back into the float.
            fileSize = Math.round(fileSize/g_size);
            if(fileSize >= 100) {
                df = new DecimalFormat("###");
                if(formater instanceof DecimalFormat) {
                    df = (DecimalFormat) formater;
                    df.applyPattern("###");
                }
            } else {
                df = new DecimalFormat("##");
                if(formater instanceof DecimalFormat) {
                    df = (DecimalFormat) formater;
                    df.applyPattern("##");
                }
            }
            ret = df.format(Math.round(fileSize));
       } else if(fileSize >= m_size) {
            fileSize = Math.round(fileSize/m_size);
            if(fileSize >= 100) {
                df = new DecimalFormat("###");
                if(formater instanceof DecimalFormat) {
                    df = (DecimalFormat) formater;
                    df.applyPattern("###");
                }
            } else {
                df = new DecimalFormat("##");
                if(formater instanceof DecimalFormat) {
                    df = (DecimalFormat) formater;
                    df.applyPattern("##");
                }
            }
            ret = df.format(fileSize);
        } else {
            fileSize = Math.round(fileSize/b_size);
            if(fileSize >= 100) {
                df = new DecimalFormat("###");
                if(formater instanceof DecimalFormat) {
                    df = (DecimalFormat) formater;
                    df.applyPattern("###");
                }
            } else {
                df = new DecimalFormat("##");
                if(formater instanceof DecimalFormat) {
                    df = (DecimalFormat) formater;
                    df.applyPattern("##");
                }
            }
            ret = df.format(fileSize);
        }

        return ret;
    }
    
    /**
     * Values below 1024 are not divided, so they print as bytes.
     */
    public static String formatNumber(long bytes) {
        
        if(bytes == 0) {
            return "0";
        }
        
        Locale locale = Locale.ENGLISH;
        NumberFormat formater = DecimalFormat.getInstance(locale);
        DecimalFormat df = null;
        String size = "";
        
        df = new DecimalFormat("###.00");
        if(formater instanceof DecimalFormat) {
            df = (DecimalFormat) formater;
            df.applyPattern("###.00");
        }
        
        float b_size = 1024f;
        float m_size = 1024f * 1024f ;
        float g_size = 1024f * 1024f * 1024f;
        float fileSize = bytes;

        if(fileSize >= g_size) {
            fileSize = fileSize/g_size;
        } else if(fileSize >= m_size) {
            fileSize = fileSize/m_size;
        } else if(fileSize >= b_size) {
            fileSize = fileSize/b_size;
        }
        size = df.format(fileSize);
        
        // Keeps at most four characters: a dot at index 3 means three integer digits, so the
        // fraction is dropped, e.g. "146.48" becomes "146"; otherwise the first four are kept, so
        // "1.43" stays, "12.50" becomes "12.5" and "1000.00" becomes "1000".
        if(3 == size.indexOf('.')) {
            size = size.substring(0, 3);
        } else {
            size = size.substring(0, size.length() > 4 ? 4 : size.length());
        }
        
        return size;
    }
    
    /**
     * Zero or negative input gives "", so formatBytes handles zero itself.
     */
    public static String getSizeUnit(long bytes) {
        String unit = "";
        float b_size = 1024f;
        float m_size = 1024f * 1024f ;
        float g_size = 1024f * 1024f * 1024f;
        float fileSize = bytes;
        
        if(fileSize >= g_size) {
            unit = "GB";
        } else if(fileSize >= m_size) {
            unit = "MB";
        } else if(fileSize >= b_size) {
            unit = "KB";
        } else if(fileSize > 0) {
            unit = "B";
        }
        
        return unit;
    }
    
    /**
     * Exactly 1,048,576 bytes gives index 1 because the MB test is strict; zero and negative
     * values also give 1.
     */
    public static int getSizeUnitIndex(long bytes) {
        int index = 0;
        float b_size = 1024f;
        float m_size = 1024f * 1024f ;
        float g_size = 1024f * 1024f * 1024f;
        float fileSize = bytes;
        
        if(fileSize >= g_size) {
            index = 3;
        } else if(fileSize > m_size) {
            index = 2;
        } else {
            index = 1;
        }
        
        return index;
    }
}
