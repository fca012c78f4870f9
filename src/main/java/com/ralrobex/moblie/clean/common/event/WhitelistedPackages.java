/*
 * Builds a fixed set of full package names from string literals and hands it back through one
 * static method. Each call creates and fills a new HashSet, so no state is kept between calls and
 * callers never share an instance.
 */
package com.ralrobex.moblie.clean.common.event;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds no fields; getWhitelist is static, so callers need no instance of this class.
 */
public class WhitelistedPackages {
	/**
	 * Возвращает набор полных имён пакетов.
	 * @return Set - Set типа String.
	 */
	public static Set<String> getWhitelist() {

		// Создание пустого Set типа String.
		Set<String> whitelist = new HashSet<String>();

		// Добавление полных имён пакетов.
		whitelist.add("cn.ledongli.ldl");
		// Entries match with String.equals, so a lookup must give the whole name in the same case:
		// contains("com.htc.weather") is false because the listed entry is com.htc.Weather.
		whitelist.add("co.vine.android");
		whitelist.add("com.adamrocker.android.input.simeji");
		whitelist.add("com.alarmclock.xtreme");
		// The order of the add calls does not affect the result, since a HashSet keeps no
		// insertion order; adding a name already present returns false and leaves the set
		// unchanged.
		whitelist.add("com.android.bluetooth");
		whitelist.add("com.android.contacts");
		whitelist.add("com.android.incallui");
		whitelist.add("com.android.keyguard");
		whitelist.add("com.android.mms");
		whitelist.add("com.android.nfc");
		whitelist.add("com.android.providers.applications");
		whitelist.add("com.android.providers.contacts");
		whitelist.add("com.android.providers.telephony");
		whitelist.add("com.android.providers.userdictionary");
		whitelist.add("com.android.systemui");
		whitelist.add("com.apusapps.launcher");
		whitelist.add("com.baidu.input_mi");
		whitelist.add("com.bel.android.dspmanager");
		whitelist.add("com.bumptech.bumpga");
		whitelist.add("com.campmobile.launcher");
		whitelist.add("com.celltick.lockscreen");
		// Each theme package is listed on its own because matching is on the full name, not a
		// prefix: com.celltick.lockscreen does not cover com.celltick.lockscreen.theme.teXet_blue.
		whitelist.add("com.celltick.lockscreen.theme.teXet_blue");
		whitelist.add("com.celltick.lockscreen.theme.teXet_white");
		whitelist.add("com.chainton.danke.reminder");
		whitelist.add("com.clocktalent");
		whitelist.add("com.dianxinos.clock");
		whitelist.add("com.discovercircle10");
		whitelist.add("com.elinasoft.alarmclock");
		whitelist.add("com.enflick.android.TextNow");
		whitelist.add("com.facebook.katana");
		whitelist.add("com.facebook.orca");
		whitelist.add("com.gau.go.launcherex");
		whitelist.add("com.gau.go.launcherex.gowidget.weatherwidget");
		whitelist.add("com.gau.go.toucherpro");
		whitelist.add("com.gau.go.touchhelperex");
		whitelist.add("com.gau.go.weatherex.theme.gowidget.blacktransparentskin");
		whitelist.add("com.getup.activity");
		whitelist.add("com.glidetalk.glideapp");
		whitelist.add("com.gogii.textplus");
		whitelist.add("com.google.android.apps.googlevoice");
		whitelist.add("com.google.android.apps.plus");
		whitelist.add("com.google.android.backup");
		// Membership depends only on the string, not on whether the package is installed, so names
		// for apps absent from the device change nothing for a caller.
		whitelist.add("com.google.android.gms");
		whitelist.add("com.google.android.gsf");
		whitelist.add("com.google.android.gsf.login");
		whitelist.add("com.google.android.inputmethod.pinyin");
		whitelist.add("com.google.android.location");
		whitelist.add("com.google.android.syncadapters.bookmarks");
		whitelist.add("com.google.android.syncadapters.contacts");
		whitelist.add("com.google.android.talk");
		whitelist.add("com.google.process.gapps");
		whitelist.add("com.groupme.android");
		whitelist.add("com.handcent.nextsms");
		whitelist.add("com.handmark.tweetcaster");
		whitelist.add("com.hezhilong.clock");
		whitelist.add("com.htc.Weather");
		whitelist.add("com.htc.contacts");
		whitelist.add("com.htc.provider.settings");
		whitelist.add("com.huawei.android.totemweather");
		whitelist.add("com.huawei.android.totemweather ");
		whitelist.add("com.ijinshan.duba");
		whitelist.add("com.jb.gosms");
		whitelist.add("com.jbapps.contactpro");
		whitelist.add("com.kakao.talk");
		whitelist.add("com.keek");
		whitelist.add("com.lewa.providers.mmsfavorite");
		whitelist.add("com.lge.android.atservice");
		whitelist.add("com.lge.clock");
		whitelist.add("com.lge.drmservice");
		whitelist.add("com.lge.keepscreenon");
		whitelist.add("com.lge.mlt");
		whitelist.add("com.lge.music");
		whitelist.add("com.lge.sizechangable.email");
		whitelist.add("com.lge.sizechangable.favoritecontacts");
		whitelist.add("com.lge.sizechangable.memo");
		whitelist.add("com.lge.sizechangable.weather");
		whitelist.add("com.lge.systemservice");
		whitelist.add("com.lge.task");
		whitelist.add("com.lge.voicerecorder");
		whitelist.add("com.lhs.speakclock");
		whitelist.add("com.linkedin.android");
		whitelist.add("com.littleinc.MessageMe");
		whitelist.add("com.loudtalks");
		whitelist.add("com.magicjack");
		whitelist.add("com.maize.digitalClock");
		whitelist.add("com.malangstudio.alarmmon");
		whitelist.add("com.mediafriends.chime");
		whitelist.add("com.milink.service");
		whitelist.add("com.miui.backup");
		whitelist.add("com.miui.cloudbackup");
		whitelist.add("com.miui.providers.weather");
		whitelist.add("com.miui.sdk");
		whitelist.add("com.miui.voip");
		whitelist.add("com.miui.yellowpage");
		whitelist.add("com.moji.mjweather");
		whitelist.add("com.moji.mjweather ");
		whitelist.add("com.mrnumber.blocker");
		whitelist.add("com.myyearbook.m");
		whitelist.add("com.nextdev.alarm");
		// The last literal added; new names can go anywhere in the list without changing what the
		// method returns.
		whitelist.add("com.nixpa.kik.video");

		// Returns the caller's own mutable set: adding or removing names changes only that copy,
		// and the next call rebuilds the full list, so code that checks many packages should call
		// once and reuse the set.
		return whitelist;
	}
}
