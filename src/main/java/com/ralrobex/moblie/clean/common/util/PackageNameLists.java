/*
 * Returns fixed lists of strings: relative cache directory paths and package names. Each method
 * builds and returns a new mutable ArrayList on every call, so a caller may change its copy
 * without affecting later calls. Entries keep the order in which they are added.
 */
package com.ralrobex.moblie.clean.common.util;

import java.util.ArrayList;

/**
 * 包名与路径常量
 */
public class PackageNameLists {

    /**
     * The single entry has no leading '/', unlike those of getAppCacheDirs. It begins with a
     * package name that getSystemPackageNames also lists.
     */
    public static ArrayList<String> getMapsCacheDirs(){
        ArrayList<String> list = new ArrayList<>();
        list.add("com.google.android.apps.maps/cache");
        return list;
    }

    /**
     * Every entry starts with '/', and only the fourth also ends with one. Joining these to a base
     * directory, or comparing them as strings, must allow for both forms.
     */
    public static ArrayList<String> getAppCacheDirs(){
        ArrayList<String> list = new ArrayList<>();
        list.add("/tencent/mobileQQ/diskcache");
        list.add("/tencent/QQjp/diskcache");
        list.add("/tencent/MobileQQi/diskcache");
        list.add("/tencent/QQLite/diskcache/");
        list.add("/tencent/blob/mqq");
        return list;
    }

    /**
     * 内置包名列表
     */
    public static ArrayList<String> getSystemPackageNames() {

        // Entries are whole package names held as plain strings in no sorted order, so a
        // contains() check on the result scans it from the start.
        ArrayList<String> list = new ArrayList<>();
        list.add("com.kingroot.kinguser");

        list.add("com.lbe.security.miui");
        list.add("com.miui.networkassistant");
        list.add("com.svox.pico");
        list.add("com.miui.bugreport");
        list.add("com.android.providers.media");
        list.add("com.android.fileexplorer");
        list.add("com.android.calendar");
        list.add("com.android.providers.calendar");
        list.add("com.android.quicksearchbox");
        list.add("com.xiaomi.gamecenter");
        list.add("com.android.musicfx");
        list.add("com.android.vending");
        list.add("com.google.android.gms");
        list.add("com.android.defcontainer");


        list.add("com.google.android.partnersetup");
        list.add("com.android.cellbroadcastreceiver");
        list.add("com.miui.video");
        list.add("com.android.updater");
        list.add("com.miui.gallery");
        list.add("com.xiaomi.market");
        list.add("com.miui.cloudservice");
        list.add("com.android.settings");
        list.add("com.android.browser");
        list.add("com.miui.player");
        list.add("com.miui.guardprovider");
        list.add("org.cyanogenmod.theme.chooser");
        list.add("org.cyanogenmod.themes.provider");
        list.add("org.cyanogenmod.voiceplus");
        list.add("com.android.camera2");
        list.add("com.cyanogenmod.lockclock");
        list.add("com.android.deskclock");
        list.add("com.android.gallery3d");
        list.add("com.smalltech.battery.free");
        list.add("com.android.keychain");
        list.add("com.android.chrome");
        list.add("com.qualcomm.qcrilmsgtunnel");
        list.add("com.sina.VDisk");


        list.add("com.google.android.apps.genie.geniewidget");
        list.add("com.miui.providers.datahub");
        list.add("com.lewa.virusdefense");
        list.add("com.lewa.permmanager");
        list.add("com.lewa.PIM");
        list.add("com.lewa.player");
        list.add("com.lewa.spm");
        list.add("com.lewa.updater");
        list.add("com.lewa.gellary3d");
        list.add("com.lewa.netmgr");
        list.add("com.lewa.antitheft");
        list.add("com.android.providers.drm");
        list.add("com.google.android.gsf.login");
        list.add("com.google.android.apps.uploader");
        list.add("com.lewa.systemclean");
        list.add("com.lewa.thememanager");
        list.add("com.google.android.inputmethod.latin.dictionarypack");
        list.add("com.mediatek.atci.service");
        list.add("com.mediatek.batterywarning");
        list.add("com.huawei.systemmanager");
        list.add("com.baidu.BaiduMap");
        list.add("com.android.mediacenter");
        list.add("com.huawei.appmarket");
        list.add("com.baidu.map.location");
        list.add("com.huawei.lcagent");
        list.add("com.huawei.android.multiscreen");
        list.add("org.simalliance.openmobileapi.service");
        list.add("com.huawei.bd");
        list.add("com.huawei.android.mewidget");
        list.add("com.akazam.android.wlandialer");
        list.add("com.huawei.motionservice");
        list.add("com.huawei.numberlocation");
        list.add("com.gsma.services.nfc");
        list.add("com.huawei.DiagReboot");
        list.add("com.huawei.android.thememanager");
        list.add("com.instagram.android");
        list.add("com.trafficctr.miui");
        list.add("com.xiaomi.gamecenter.pad");
        list.add("com.xiaomi.dm");
        list.add("com.miui.securitycenter");
        list.add("eu.chainfire.supersu");
        list.add("com.android.thememanager");
        list.add("com.nvidia.NvWFDSvc");
        list.add("com.nvwfd.server.internal.protocols");
        list.add("de.robv.android.xposed.installer");
        list.add("com.sec.android.app.sbrowser");
        list.add("com.sec.android.gallery3d");
        list.add("tv.peel.samsung.app");
        list.add("com.samsung.android.MtpApplication");
        list.add("com.sec.factory");
        list.add("com.sec.pcw");
        list.add("com.samsung.android.app.pinboard");
        list.add("com.samsung.android.snote");
        list.add("com.sec.android.daemonapp");
        list.add("com.sec.android.app.shealth");
        list.add("com.sec.android.service.health.sensor");
        list.add("com.sec.android.fotaclient");
        list.add("com.policydm");
        list.add("com.sec.android.app.videoplayer");
        list.add("com.visionobjects.resourcemanager");
        list.add("com.sec.android.app.controlpanel");
        list.add("com.sec.android.app.music");
        list.add("com.android.exchange");
        list.add("com.samsung.android.scloud.backup");
        list.add("com.sec.android.app.myfiles");
        list.add("com.sec.android.app.parser");
        list.add("com.samsung.helphub");
        list.add("com.samsung.indexservice");
        list.add("com.samsung.android.app.filterinstaller");
        list.add("com.sec.spp.push");
        list.add("com.sec.android.cloudagent");
        list.add("com.samsung.android.app.gestureservice");
        list.add("com.sec.android.app.popupuireceiver");
        list.add("com.android.browser.provider");
        list.add("com.sec.android.app.SPenKeeper");
        list.add("com.sec.kidsplat.installer");
        list.add("com.sec.android.Kies");
        list.add("sstream.app");
        // The package whose cache directory getMapsCacheDirs returns.
        list.add("com.google.android.apps.maps");
        list.add("com.birdstep.android.cm");
        list.add("com.google.android.googlequicksearchbox");
        list.add("com.lge.smartshare");
        list.add("com.lge.appbox.client");
        list.add("com.lge.email");
        list.add("com.leg.music");
        list.add("com.lgespellcheckerjb.inputmethod.latin");
        list.add("com.lge.sizechangable.musicwidget.widget");
        list.add("com.lge.dmf.admin");
        list.add("com.locationlabs.v3client");
        list.add("com.google.android.apps.sem");
        list.add("com.lge.lockscreensettings");
        list.add("com.android.email");
        // This name was already added near the top of the list, so it occurs twice. contains() and
        // indexOf() give the same answer as with one copy, but size() and any iteration count it
        // twice.
        list.add("com.lbe.security.miui");
        list.add("com.miui.cloudappbackup");
        list.add("com.android.packageinstaller");
        list.add("com.cleanmaster.sdk");
        list.add("com.xiaomi.account");
        list.add("com.android.documentsui");
        list.add("com.android.externalstorage");
        list.add("com.osp.app.signin");
        list.add("com.android.ota");
        list.add("com.autonavi.xmgd.navigator.keyboard");
        list.add("com.fmm.dm");
        list.add("com.fmm.ds");
        list.add("com.sec.android.app.voicerecorder");
        list.add("com.sec.android.daemonapp.ap.sinanews");
        list.add("com.android.simcardmanagement");
        list.add("com.baidu.searchbox_samsung");
        list.add("com.sec.android.app.FileShareServer");
        list.add("com.diotek.mini_penmemo");
        list.add("com.sec.android.provider.badge");
        list.add("com.sec.android.sCloudBackupApp");
        list.add("com.sec.android.favoriteappwidget");
        list.add("com.sec.android.sCloudSync");
        list.add("com.sec.android.app.camera");
        list.add("com.sec.android.sCloudRelayData");
        list.add("com.samsung.map");
        list.add("com.samsung.shareshot");
        list.add("com.sec.pcw.device");
        list.add("com.sec.android.app.GlanceView");
        list.add("com.sec.android.service.cm");
        list.add("com.samsung.scrc.idi.server");
        list.add("com.google.android.music");
        list.add("com.google.android.apps.docs");
        list.add("com.google.android.keep");

        list.add("com.taobao.trip");
        list.add("com.yulong.android.savepowermanager");
        list.add("com.yulong.android.seccenter");
        list.add("com.android.settings.wifi");
        list.add("com.yulong.android.blacklist");
        list.add("com.yulong.ttwindow");
        list.add("com.yulong.android.coolshow");
        list.add("com.yulong.android.coolyou");
        list.add("com.icoolme.android.upgrade");
        list.add("com.yulong.android.softmanager");
        list.add("com.yulong.android.calendar.widget");
        list.add("com.android.coolwind");
        list.add("com.yulong.android.network.widget");
        list.add("com.yulong.android.bugreport.client");
        list.add("com.yulong.android.showwidget");
        list.add("com.yulong.android.xtimewidget");
        list.add("com.android.usbui");

        list.add("com.sonyericsson.music");
        list.add("com.sonymobile.dlna");
        list.add("com.sonyericsson.android.camera");
        list.add("com.sonymobile.playanywhere");
        list.add("com.sonymobile.photoanalyzer");
        list.add("com.sonyericsson.usbux");
        list.add("com.sonymobile.phoneusage");


        list.add("com.qualcomm.svi");
        list.add("com.google.android.tts");
        list.add("com.miui.notes");



        list.add("com.google.android.location");
        list.add("com.google.android.youtube");
        list.add("com.google.android.gm");
        list.add("com.sec.android.provider.snote");
        list.add("com.baidu.browser.apps");
        list.add("com.android.pagebuddynotisvc");
        list.add("com.htc.sense.hsp");
        list.add("com.tencent.qqlive");
        list.add("com.htc.album");
        list.add("com.htc.cs.dm");
        list.add("com.htc.china.location.service");
        list.add("com.htc.backup");
        list.add("com.htc.sense.weiboplugin");
        list.add("com.htcmarket");
        list.add("com.htc.providers.settings");
        list.add("com.htc.htccnfilemanager");
        list.add("com.htc.musicenhancer");
        list.add("com.htc.lockscreen");
        list.add("com.sina.weibo");
        list.add("com.huawei.floatMms");
        list.add("com.cootek.smartdialer_oem_module");
        list.add("com.huawei.android.pushagent");
        list.add("com.vlife.huawei.wallpaper");
        list.add("com.iflytek.speechcloud");
        list.add("com.huawei.camera");
        list.add("com.nvidia.NvCPLSvc");

        // The list is rebuilt on each call, so every lookup pays for building and then scanning
        // it.
        return list;
    }
}
